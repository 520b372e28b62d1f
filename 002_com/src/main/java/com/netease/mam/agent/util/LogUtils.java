/*
 * Writes non-null messages to the Android log under one shared tag. Debug output is written only
 * when the agent config is in debug mode; info output is always written.
 */
package com.netease.mam.agent.util;

import android.util.Log;

import com.netease.mam.agent.MamAgent;

public class LogUtils {

    private static final String LOG_TAG = "MAM";

    public static void logConsole(String message) {
        if (MamAgent.get().getConfig().isDebug() && message != null) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void logInfo(String message) {
        if (message != null) {
            Log.i(LOG_TAG, message);
        }
    }
}

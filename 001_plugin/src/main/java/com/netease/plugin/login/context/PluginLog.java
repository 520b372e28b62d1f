/*
 * Static pass-throughs to android.util.Log at info and debug level; the last one also logs the
 * throwable's stack trace.
 */
package com.netease.plugin.login.context;

import android.util.Log;

public class PluginLog {

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebugWithError(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}

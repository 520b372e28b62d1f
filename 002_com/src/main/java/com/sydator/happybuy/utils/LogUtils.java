/*
 * Thin static wrappers over android.util.Log, one per level, so callers share one logging entry
 * point.
 */
package com.sydator.happybuy.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable is printed with its stack trace at debug level; CrashHandler sends crashes
     * here.
     */
    public static void debugWithThrowable(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    /**
     * The name the push trampoline and the WeChat entry use for {@link #debug}.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}

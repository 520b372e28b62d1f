package com.sydator.happybuy.utils;

/**
 * The name the push trampoline and the WeChat entry use for {@link LogUtils}.
 */
public class LogUtils2 extends LogUtils {

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}

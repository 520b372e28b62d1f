/*
 * Debug logging gated on the testing setting, plus dp and sp to pixel conversions using the
 * context's display metrics.
 */
package com.netease.lede.ldwidget.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.netease.lede.ldwidget.keep.Setting;

public class Logger {

    /**
     * Logs only in the testing environment (Setting.isTesting()).
     */
    public static void log(String tag, String msg) {
        if (Setting.isTesting()) {
            Log.d(tag, msg);
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 is 15.0,
        // giving 15; 3 dp at 1.5 is 4.5, then 5.0, giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        // sp values also follow the user's font scale.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}

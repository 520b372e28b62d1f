/*
 * Process-wide wrapper around one private SharedPreferences file named "hthttpdns"; init must run
 * before getInstance, which otherwise returns null.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    private static SpHelper sInstance;

    private final SharedPreferences mSp;

    private SpHelper(Context context) {
        mSp = context.getSharedPreferences("hthttpdns", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first init creates the instance; later calls, even with another context, change
        // nothing.
        if (sInstance == null) {
            sInstance = new SpHelper(context);
        }
    }

    public static SpHelper getInstance() {
        return sInstance;
    }

    public String getString(String key) {
        // null when the key is absent.
        return mSp.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        // apply saves in the background, while the in-memory value is visible at once.
        mSp.edit().putString(key, value).apply();
    }
}

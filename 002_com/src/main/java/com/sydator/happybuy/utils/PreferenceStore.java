/*
 * Wraps the default SharedPreferences with null and 0 as the defaults. Writes use commit, which
 * blocks until the disk write finishes, and its success flag is discarded.
 */
package com.sydator.happybuy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydator.happybuy.types.VersionHelper;

/**
 * The app's default shared preferences; every put is committed at once.
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        // A missing key gives null; a key holding another type throws ClassCastException.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0, so 0 and absent cannot be told apart; use contains for that.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public VersionHelper getVersion() {
        // Builds a new VersionHelper on every call without reading any preference.
        return new VersionHelper();
    }
}

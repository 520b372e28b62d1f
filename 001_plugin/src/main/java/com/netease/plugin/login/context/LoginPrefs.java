/*
 * Wraps the plugin_login SharedPreferences file in string get and put calls, and stores the
 * account history list as one JSON string under a fixed key.
 */
package com.netease.plugin.login.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import plugin.login.JsonMapper;

/**
 * The plugin's own preferences file. Account history is kept as a JSON array, newest first.
 */
public class LoginPrefs {

    private static final String KEY_ACCOUNT_HISTORY = "login_accountHistory";

    private final SharedPreferences preferences;

    public LoginPrefs(Context context) {
        preferences = context.getSharedPreferences("plugin_login", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is on disk when putString returns.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    public List<String> getAccountHistory() {
        String history = getString(KEY_ACCOUNT_HISTORY);
        // Returns null, not an empty list, when no history has been saved.
        return TextUtils.isEmpty(history) ? null : JsonMapper.getInstance().fromJson(history, ArrayList.class);
    }

    public void saveAccountHistory(List<String> history) {
        putString(KEY_ACCOUNT_HISTORY, JsonMapper.getInstance().toJson(history));
    }
}

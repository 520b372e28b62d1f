/*
 * Keeps online parameters in an in-memory map that is mirrored to the online_config preferences
 * file. fetchOnlineConfig loads saved values into the map, setConfigParams writes new ones to both
 * places, and getValue reads only the map. A value is therefore visible only after one of the
 * first two has run. All three methods synchronize on the manager.
 */
package com.sydator.happybuy.config;

import android.content.SharedPreferences;

import com.sydator.happybuy.context.AppState;
import com.netease.tech.analysis.MobileAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 在线参数：由统计SDK从服务器取得，保存在内存和本地
 */
public class OnlineConfigManager {
    private final HashMap<String, String> values = new HashMap<String, String>();

    private SharedPreferences getPrefs() {
        return AppState.getInstance().getApp().getSharedPreferences("online_config", 0);
    }

    /**
     * 读取上次保存的在线参数
     */
    public synchronized void fetchOnlineConfig() {
        for (Map.Entry<String, ?> entry : getPrefs().getAll().entrySet()) {
            // String.valueOf turns stored values that are not strings into text, and keys already
            // in the map are overwritten.
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized void setConfigParams(ArrayList<MobileAnalysis.ConfigParam> params) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (MobileAnalysis.ConfigParam param : params) {
            values.put(param.getKey(), param.getValue());
            editor.putString(param.getKey(), param.getValue());
        }
        // apply writes to disk in the background, while the map is already up to date.
        editor.apply();
    }

    public synchronized String getValue(String key) {
        return values.get(key);
    }
}

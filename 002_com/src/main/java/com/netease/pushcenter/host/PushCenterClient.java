/*
 * Singleton front for push registration that gives each package a random id stored in the private
 * "pushcenter" preferences; register has an empty body and isXiaomiEnabled always returns false.
 */
package com.netease.pushcenter.host;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's side of the push center. No push-center service runs on this device, so register
 * reaches nobody and the Xiaomi channel is off; the device id is made and kept here.
 */
public class PushCenterClient {
    private static final PushCenterClient instance = new PushCenterClient();

    public static PushCenterClient getInstance() {
        return instance;
    }

    /**
     * The push id of this app on this device, made once and then kept.
     */
    public synchronized String getOrCreateId(Context context, String packageName) {
        // Synchronized, so two first calls cannot make two ids for one package; ids are keyed by
        // package name in one shared preferences file.
        SharedPreferences prefs = context.getSharedPreferences("pushcenter", Context.MODE_PRIVATE);
        String id = prefs.getString(packageName, null);
        if (id == null) {
            // A random UUID with its four hyphens removed: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply saves in the background, but later reads in this process see the id at once.
            prefs.edit().putString(packageName, id).apply();
        }
        return id;
    }

    public void register(Context context, String packageName, String deviceKey, String appId, String appKey) {
    }

    public boolean isXiaomiEnabled() {
        return false;
    }
}

/*
 * Refreshes the main screen's text with the login service's current state whenever a login or
 * logout broadcast arrives while registered. The broadcast's contents are never read: the shown
 * value always comes from getState, so both actions lead to the same refresh.
 */
package com.netease.plugin.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.netease.plugin.login.bundle.PluginServices;

/**
 * Shows the new login state on the main screen after each login or logout broadcast.
 */
class MainLoginReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainLoginReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Concatenation with an empty string turns whatever getState returns into text.
        activity.userInfoView.setText("" + PluginServices.getInstance().getLoginService().getState());
    }

    void register() {
        IntentFilter filter = new IntentFilter("com.netease.tech.intent.action.LOGGED_IN");
        // One receiver covers both actions, so register and unregister are each called once.
        filter.addAction("com.netease.tech.intent.action.LOGGED_OUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // before Android 13 a sender needs the app's signature permission
            activity.registerReceiver(this, filter, activity.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    void unregister() {
        activity.unregisterReceiver(this);
    }
}

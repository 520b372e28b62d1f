/*
 * Listens for the app's login-result broadcast while the login activity has it registered. Every
 * broadcast clears the loading state, and a success flag also finishes the activity and opens its
 * back URI. register and unregister must be called in pairs on the same activity.
 */
package com.netease.plugin.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Ends the login screen once the business login reports success through LOGGED_IN; a failure only
 * clears the loading state.
 */
class LoginActivityReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginActivityReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.hideLoadingState();
        // A missing isLoginSuccess extra reads as false, so it counts as a failure.
        if (intent.getBooleanExtra("isLoginSuccess", false)) {
            // Set before finish(), so the flag is already true while the activity is finishing.
            activity.suppressCancel = true;
            activity.finish();
            activity.openBackUri();
        }
    }

    void register() {
        IntentFilter filter = new IntentFilter("com.netease.tech.intent.action.LOGGED_IN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // before Android 13 a sender needs the app's signature permission
            activity.registerReceiver(this, filter, activity.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    void unregister() {
        // Throws IllegalArgumentException if this receiver is not currently registered.
        activity.unregisterReceiver(this);
    }
}

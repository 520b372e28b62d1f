/*
 * Dialog button handler that opens the system APN settings screen from the login activity;
 * LoginActivity uses it as the positive button of dialog 2.
 */
package com.netease.plugin.login.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ApnSettingsClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ApnSettingsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APN_SETTINGS");
        activity.startActivity(intent);
    }
}

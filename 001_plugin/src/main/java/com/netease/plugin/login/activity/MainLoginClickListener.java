/*
 * A click only calls autoLogin(true) on the shared login service; what that call then shows is
 * decided by LoginServiceImpl.
 */
package com.netease.plugin.login.activity;

import android.view.View;

import com.netease.plugin.login.bundle.PluginServices;

/**
 * Opens the login screen.
 */
class MainLoginClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainLoginClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PluginServices.getInstance().getLoginService().autoLogin(true);
    }
}

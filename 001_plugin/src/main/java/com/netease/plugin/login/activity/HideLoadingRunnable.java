/*
 * Undoes ShowLoadingRunnable on the UI thread: it hides the title spinner and the login overlay,
 * clears the button's drawables, and restores its enabled login label.
 */
package com.netease.plugin.login.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final LoginActivity activity;

    HideLoadingRunnable(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        activity.loginButton.setText("登录");
        activity.loginButton.setEnabled(true);
        activity.loadingView.setVisibility(View.GONE);
    }

}

/*
 * Puts LoginActivity into its loading state on the UI thread: title spinner shown, button emptied
 * and disabled, overlay visible; HideLoadingRunnable reverses it.
 */
package com.netease.plugin.login.activity;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final LoginActivity activity;

    ShowLoadingRunnable(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgress();
        activity.loginButton.setText("");
        activity.loginButton.setEnabled(false);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

}

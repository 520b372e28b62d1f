/*
 * Back-button handler for LoginActivity: it ignores taps while the login overlay is visible, and
 * otherwise hides the keyboard and finishes the activity, which lets LoginActivity.onPause
 * broadcast a cancel.
 */
package com.netease.plugin.login.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CancelClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 在登录中状态，不允许回退
        if (activity.loadingView.getVisibility() != View.VISIBLE) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
            activity.finish();
        }
    }

}

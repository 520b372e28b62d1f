/*
 * Posted 300 ms after LoginActivity is created when the pop_keyboard extra is set: it focuses the
 * password field if an account is already filled, otherwise the account field, then toggles the
 * soft keyboard.
 */
package com.netease.plugin.login.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final LoginActivity activity;

    ShowKeyboardRunnable(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.accountInput.getText().toString().length() > 0) {
            activity.passwordInput.requestFocus();
        } else {
            activity.accountInput.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}

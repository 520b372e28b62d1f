/*
 * Editor action handler for the account field: on the keyboard's Next action it makes the password
 * field focusable. It returns false in every case, so the default action handling still runs.
 */
package com.netease.plugin.login.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    ImeActionListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.passwordInput.setFocusable(true);
            return false;
        }
        return false;
    }
}

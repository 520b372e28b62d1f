/*
 * A single shared holder of at most one modal progress dialog: setSession dismisses any dialog
 * already showing before it opens a new one, and clear removes the current one.
 */
package com.sydator.happybuy.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs; BaseRequest clears it when the answer arrives.
 */
public class AppSessionHolder {

    private static final AppSessionHolder INSTANCE = new AppSessionHolder();

    private ProgressDialog dialog;

    public static AppSessionHolder getInstance() {
        return INSTANCE;
    }

    public void setSession(Context context, String message, boolean cancelable) {
        clear();
        dialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void clear() {
        if (dialog != null) {
            try {
                // Dismiss can throw when the dialog's window is already gone; that is ignored, and
                // the reference is still dropped.
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }
}

/*
 * Finishes the hosting translucent activity when its dialog is cancelled, so the activity is not
 * left open without its dialog.
 */
package com.netease.tech.uibusimpl;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final PluginTranslucentActivity activity;

    CancelListener(PluginTranslucentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}

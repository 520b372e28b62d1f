/*
 * Finishes the hosting translucent activity when its dialog is dismissed, so the activity closes
 * whenever the dialog goes away.
 */
package com.netease.tech.uibusimpl;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final PluginTranslucentActivity activity;

    DismissListener(PluginTranslucentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}

/*
 * Handles the dialog's cancel button. While an install runs, the install button is hidden, and a
 * click cancels the shared install task. Otherwise a click opens any URI the UI bus left pending.
 * In both cases the shared progress dialog is then dismissed.
 */
package com.netease.tech.uibusimpl;

import android.view.View;
import android.widget.Button;

class CancelClickListener implements View.OnClickListener {
	final PluginTranslucentActivity activity;
	final Button installButton;

	CancelClickListener(PluginTranslucentActivity activity,
			Button installButton) {
		this.activity = activity;
		this.installButton = installButton;
	}

	@Override
	public void onClick(View v) {
		if (installButton.getVisibility() == View.GONE) {
			PluginTranslucentActivity.installTask.cancel();
		} else {
			try {
				if (UIBusProvider.instance != null) 
					UIBusProvider.instance.openPendingUri();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PluginTranslucentActivity.progressDialog.dismiss();
	}
	
}

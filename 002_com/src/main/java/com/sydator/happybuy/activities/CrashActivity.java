/*
 * Shows a crash notice dialog over a splash-themed activity, built through the managed-dialog API
 * under id 1. Cancel finishes via FinishOnClickListener, and OK hands off to CrashRestartListener.
 */
package com.sydator.happybuy.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.netease.caipiaohyg.R;

public class CrashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.SplashTheme);
		showDialog(1);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case 1: {
			return new CustomAlertDialog.AlertDialogBuilder(this)
				.setCancelable(true)
				.setTitle(getString(R.string.crashclean_title))
				.setIcon(R.drawable.alert_dialog_icon)
				.setMessage(getString(R.string.crashclean_content))
				.setNegativeButton(R.string.cancel,
						new FinishOnClickListener(this))
				.setPositiveButton(R.string.ok,
						new CrashRestartListener(this))
				.create();
		}
		}
		// Any other id falls back to Activity's default, which returns null.
		return super.onCreateDialog(id);
	}
}

/*
 * Which button was pressed does not matter, because every button and a cancel end the activity the
 * same way.
 */
package com.sydator.happybuy.activities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog's activity when the dialog is answered or cancelled.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Kept only so that it can be finished.
	 */
	final Activity activity;

	FinishOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}

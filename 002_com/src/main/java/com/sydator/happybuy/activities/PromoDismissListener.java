/*
 * Clears the main screen's activityPopup whenever the promotion dialog is dismissed, by any means.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

class PromoDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	PromoDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activityPopup = null;
	}

}

/*
 * A dialog handler that finishes MoreActivity together with every activity below it that shares
 * its task affinity.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class FinishDialogListener implements DialogInterface.OnClickListener {

	final MoreActivity activity;

	FinishDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A refused mandatory update leaves the app, not only this screen.
		ActivityCompat.finishAffinity(activity);
	}

}

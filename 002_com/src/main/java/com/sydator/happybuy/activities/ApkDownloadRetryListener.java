/*
 * A dialog button handler that hands MoreActivity's updateUrl to an external viewer through the
 * shared openInBrowser helper, instead of downloading in the app.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

class ApkDownloadRetryListener implements DialogInterface.OnClickListener {

	final MoreActivity activity;

	ApkDownloadRetryListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainDownloadRetryListener.openInBrowser(activity, activity.updateUrl);
	}

}

/*
 * A dialog button handler that starts downloading the update package in the app, from the
 * updateUrl that VersionCheckListener stored on MoreActivity.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

import com.sydator.happybuy.utils.APKDownloader;

class ApkDownloadClickListener implements DialogInterface.OnClickListener {

	final MoreActivity activity;

	ApkDownloadClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new APKDownloader(activity, activity.updateUrl).startDownload();
	}

}

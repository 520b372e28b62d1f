/*
 * A dialog button handler on the main screen that downloads the update package from the address
 * MainVersionCheckListener saved in the app-wide state.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.APKDownloader;

class MainDownloadClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDownloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new APKDownloader(activity, AppState.getInstance().getUpdateUrl()).startDownload();
	}

}

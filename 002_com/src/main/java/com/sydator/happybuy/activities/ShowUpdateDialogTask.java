package com.sydator.happybuy.activities;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.APKDownloader;
import com.sydator.happybuy.utils.AppUtils;

class ShowUpdateDialogTask implements Runnable {
	
	 final MainActivity activity;
	 final APKDownloader downloader;

	ShowUpdateDialogTask(MainActivity activity, APKDownloader downloader) {
		this.activity = activity;
		this.downloader = downloader;
	}

	@Override
	public void run() {
		// Acts only while the APK is not downloaded, and cancels the download before offering the
		// dialog.
		if (!AppState.getInstance().getApkDownloaded()) {
			downloader.cancelDownload();
			// Without window focus, the dialog id is stored in pendingDialog for later. A failing
			// showDialog is logged, not rethrown.
			if (activity.hasWindowFocus()) {
				try {
					// 2 is the version update dialog id
					activity.showDialog(2);
				} catch (Exception e) {
					AppUtils.logEvent("DEBUG", 
							MainActivity.class.getSimpleName() + ":showDialog(DIALOG_VERSION_UPDATE)DUW="
							+ e.getClass().getSimpleName());
				}
			} else {
				activity.pendingDialog = 2;
			}
		}
	}
	
}

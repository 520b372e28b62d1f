/*
 * Handles the version check made by the main screen. An update is first recorded in the app-wide
 * state, with the address, name and found flag. A mandatory update then always shows its dialog, a
 * muted version stays quiet, and an optional update is either downloaded at once or offered in a
 * dialog.
 */
package com.sydator.happybuy.activities;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.LotteryVersionResponse;
import com.sydator.happybuy.utils.PreferenceStore;

class MainVersionCheckListener implements ResponseListener {

	final MainActivity activity;

	MainVersionCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(LotteryResponse response) {
		if (!(response instanceof LotteryVersionResponse) || !response.isSuccessful()) {
			return;
		}
		LotteryVersionResponse version = (LotteryVersionResponse) response;
		int update = VersionCheckListener.updateType(version);
		if (update == 0) {
			return;
		}
		String name = VersionCheckListener.versionName(version.iVersion.getVer());
		AppState.getInstance().setUpdateUrl(version.iURL);
		AppState.getInstance().setLatestVersion(name);
		AppState.getInstance().setNewVersionFound(true);
		activity.updateMessage = version.desc;
		// A mandatory update bypasses both the no-remind choice and the automatic download.
		if (update == 2) {
			show(3);
			return;
		}
		PreferenceStore prefs = ((HappyBuy) activity.getApplication()).getPrefStore();
		// A version the user chose not to be reminded about stays silent, although it was already
		// recorded as found above.
		if (name.equals(prefs.getString("no_remind_version"))) {
			return;
		}
		// On Wi-Fi, with the yyg_apk_download_on preference at 0, the package downloads without
		// asking; otherwise dialog 2 is offered.
		if (activity.isWifiConnected() && prefs.getInt("yyg_apk_download_on") == 0) {
			activity.downloadUpdate();
		} else {
			show(2);
		}
	}

	private void show(int dialog) {
		// While the activity is paused, the dialog id is parked in pendingDialog instead of being
		// shown.
		if (activity.paused) {
			activity.pendingDialog = dialog;
		} else {
			activity.showDialog(dialog);
		}
	}

}

/*
 * Handles a manual version check from MoreActivity. The response is classified; then the user is
 * either told the app is current, or the version name, download address and notes are stored on
 * the activity and the normal or mandatory update dialog is opened. Its static helpers are shared
 * with MainVersionCheckListener.
 */
package com.sydator.happybuy.activities;

import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.LotteryVersionResponse;
import com.sydator.happybuy.types.Version;
import com.sydator.happybuy.types.VersionHelper;
import com.sydator.happybuy.utils.ToastUtils;

class VersionCheckListener implements ResponseListener {

	final MoreActivity activity;

	VersionCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(LotteryResponse response) {
		if (!(response instanceof LotteryVersionResponse) || !response.isSuccessful()) {
			return;
		}
		LotteryVersionResponse version = (LotteryVersionResponse) response;
		int update = updateType(version);
		if (update == 0) {
			ToastUtils.show(activity, "已是最新版本");
			return;
		}
		// These fields are set before the dialog opens, because the dialog and its download and
		// retry handlers read them from the activity.
		activity.latestVersion = versionName(version.iVersion.getVer());
		activity.updateUrl = version.iURL;
		activity.updateMessage = version.desc;
		activity.showDialog(update == 2 ? MoreActivity.DIALOG_VERSION_UPDATE_MANDATORY : MoreActivity.DIALOG_VERSION_UPDATE);
	}

	/**
	 * 0: this build is current, 1: a newer version exists, 2: this build is below the minimum
	 * version and must be updated.
	 */
	static int updateType(LotteryVersionResponse response) {
		Version current = AppConfig.getVersionInfo();
		Version latest = response.iVersion.getVer();
		// A missing local or remote version counts as no update, whatever the minimum says.
		if (current == null || latest == null || VersionHelper.compare(latest, current) <= 0) {
			return 0;
		}
		// The minimum is checked only once a newer version exists, so a build at or above the
		// latest version never gets 2.
		Version minimum = response.iVersion.getMinorVer();
		// A missing minimum makes the update optional.
		return minimum != null && VersionHelper.compare(current, minimum) < 0 ? 2 : 1;
	}

	static String versionName(Version version) {
		// Joins major, minor and build with dots, giving text such as 1.2.0; the version must not
		// be null.
		return version.getMajor() + "." + version.getMinor() + "." + version.getBuild();
	}

}

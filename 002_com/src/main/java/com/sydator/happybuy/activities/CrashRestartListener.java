/*
 * A dialog handler that restarts the app from the splash screen and closes the crash screen.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;
import android.content.Intent;

class CrashRestartListener implements DialogInterface.OnClickListener {

	final CrashActivity activity;

	CrashRestartListener(CrashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, SplashActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity left in the task, so nothing
		// from before the crash is resumed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

}

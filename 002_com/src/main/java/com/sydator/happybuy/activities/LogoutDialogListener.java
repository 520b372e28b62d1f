/*
 * A dialog handler that logs out through the login service when app state has one, and then closes
 * MoreActivity either way.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.login.service.LoginService;

class LogoutDialogListener implements DialogInterface.OnClickListener {

	final MoreActivity activity;

	LogoutDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginService service = AppState.getInstance().getLoginService();
		// When no login service is available, the logout step is skipped and the screen still
		// closes.
		if (service != null) {
			service.logout();
		}
		activity.finish();
	}

}

/*
 * Tencent SDK listener that saves a successful response as JSON text under "login_qqUserInfo" and
 * then broadcasts THIRD_LOGIN_SUCCESS to the app's own package; cancel does nothing and errors are
 * only logged.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.content.Intent;

import com.netease.plugin.login.context.LoginPrefs;
import com.netease.plugin.login.context.PluginLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
	private final Context context;
	private final LoginPrefs storage;

	public BaseUiListener(Context context, LoginPrefs storage) {
		this.context = context;
		this.storage = storage;
	}

	public void onCancel() {
	}

	public void onComplete(Object response) {
		// The response must be a JSONObject; any other type throws a ClassCastException before the
		// broadcast is sent.
		storage.putString("login_qqUserInfo", ((JSONObject) response).toString());
		Intent intent = new Intent("com.netease.tech.intent.action.THIRD_LOGIN_SUCCESS");
		// setPackage limits delivery to receivers inside this app's package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void onError(UiError error) {
		PluginLog.logInfo("zd", "getUserInfo onError: " + error.errorDetail);
	}
}

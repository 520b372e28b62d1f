/*
 * Handles the QQ SDK auth result. It reads access_token from the JSON, stores it on the QqLogin
 * and starts the product login with it, then asks for the QQ user profile. A missing token takes
 * the error path instead of logging in.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.login.LogTags;
import plugin.login.LoginUtils;

class QqAuthListener extends QQLoginListener {
	final QqLogin qqLogin;

	QqAuthListener(QqLogin qqLogin, Context context) {
		super(context);
		this.qqLogin = qqLogin;
	}

	@Override
	protected void handleResult(JSONObject json) {
		Log.e("login", "qqLoginClient() data received");
		LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec doComplete");

		try {
			qqLogin.accessToken = json.getString("access_token");
			qqLogin.performLogin("1", qqLogin.accessToken, "", "");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("login", "qqLoginClient() data = " + e);
			onError(null);
		}

		// Runs whether or not the token was read; fetchUserInfo itself does nothing unless the QQ
		// session is valid.
		qqLogin.fetchUserInfo();
	}
}

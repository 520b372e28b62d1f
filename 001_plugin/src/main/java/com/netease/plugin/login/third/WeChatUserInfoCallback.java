/*
 * Handles the WeChat user-info reply for WeChatLogin. If the reply has no error code and no error
 * message, the profile text is stored under "login_wxUserInfo" and a THIRD_LOGIN_SUCCESS broadcast
 * goes to this app's package, the same action BaseUiListener sends for QQ. Otherwise a toast with
 * the error code is shown, if the activity is still alive. Replies of any other type are ignored.
 */
package com.netease.plugin.login.third;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.response.LotteryResponse;
import com.netease.plugin.login.response.WXUserInfoResponse;

import plugin.login.LogTags;
import plugin.login.LoginUtils;
import plugin.login.ResultListener;

class WeChatUserInfoCallback implements ResultListener {
	final WeChatLogin weChatLogin;

	WeChatUserInfoCallback(WeChatLogin weChatLogin) {
		this.weChatLogin = weChatLogin;
	}

	@Override
	public void onResult(LotteryResponse response) {
		if ((response instanceof WXUserInfoResponse)) {
			WXUserInfoResponse userInfoResponse = (WXUserInfoResponse) response;
			// The error fields are logged before they are checked, so successful replies also log
			// them, as empty values.
			LoginUtils.logEvent(LogTags.DEBUG_TAG,
					"exec wxRequest.setObserver = " + userInfoResponse.getErrcode() + ":_:" + userInfoResponse.getErrmsg());
			boolean success;
			if ((TextUtils.isEmpty(userInfoResponse.getErrcode())) && (TextUtils.isEmpty(userInfoResponse.getErrmsg()))) {
				success = true;
			} else {
				success = false;
			}
			if (success) {
				PluginContextHolder.getInstance().getStorage().putString("login_wxUserInfo", userInfoResponse.getUserinfo());
				Intent intent = new Intent("com.netease.tech.intent.action.THIRD_LOGIN_SUCCESS");
				// The login's application context is used, so the broadcast is sent even after the
				// activity is gone.
				intent.setPackage(weChatLogin.context.getPackageName());
				weChatLogin.context.sendBroadcast(intent);
			} else {
				if ((weChatLogin.activityRef != null) && (weChatLogin.activityRef.get() != null)) {
					// A failed profile request only shows a toast; the login result itself is
					// reported by performLogin's listener.
					Toast.makeText(weChatLogin.activityRef.get(), "用户信息获取失败!(" + userInfoResponse.getErrcode() + ")", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

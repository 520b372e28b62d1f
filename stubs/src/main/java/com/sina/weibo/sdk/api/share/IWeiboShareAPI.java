// Stand-in for the Sina Weibo SDK (Weibo is not installed here).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
	default boolean registerApp() {
		return false;
	}

	default boolean isWeiboAppInstalled() {
		return false;
	}

	default boolean isWeiboAppSupportAPI() {
		return false;
	}

	default boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
		handler.onResponse(response);
		return true;
	}

	default boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		return false;
	}

	default boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
		return false;
	}
}

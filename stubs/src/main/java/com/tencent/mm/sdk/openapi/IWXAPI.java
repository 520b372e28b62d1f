// Stand-in for the WeChat SDK (WeChat is not installed here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	default boolean registerApp(String appId) {
		return true;
	}

	default boolean isWXAppInstalled() {
		return false;
	}

	default boolean isWXAppSupportAPI() {
		return false;
	}

	default int getWXAppSupportAPI() {
		return 0;
	}

	default boolean sendReq(BaseReq req) {
		return false;
	}

	default boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}

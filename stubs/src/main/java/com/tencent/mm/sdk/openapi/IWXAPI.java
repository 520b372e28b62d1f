// Stand-in for the WeChat SDK (WeChat is not installed here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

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
		int type = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
		if (type == 1) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
		if (type != 5) {
			return false;
		}
		handler.onResp(new PayResp(intent.getExtras()));
		return true;
	}
}

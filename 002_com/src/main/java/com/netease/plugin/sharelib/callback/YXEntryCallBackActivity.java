/*
 * Relays Yixin share results to the app through a local broadcast that carries the error code,
 * then closes.
 */
package com.netease.plugin.sharelib.callback;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryCallBackActivity extends BaseYXEntryActivity {

	String appId;

	/**
	 * 用于设置appId
	 * 
	 * @param appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int errCode = resp.errCode;
		Intent intent = new Intent();
		// Receivers listen for "intent.action.YIXIN_SHARE_RESULT" and read "errCode".
		intent.setAction("intent.action.YIXIN_SHARE_RESULT");
		intent.putExtra("errCode", errCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		finish();
	}

	IYXAPI yxApi = null;

	/**
	 * Each call creates a fresh API from the current appId and registers it before returning it.
	 */
	@Override
	protected IYXAPI getIYXAPI() {
		yxApi = YXAPIFactory.createYXAPI(this, appId);
		yxApi.registerApp();
		return yxApi;
	}

}

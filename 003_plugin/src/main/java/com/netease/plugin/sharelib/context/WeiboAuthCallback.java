package com.netease.plugin.sharelib.context;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import plugin.sharelib.ToastHelper;

/**
 * Receives the result of the web auth flow started by WeiboShare.share and saves the returned
 * token for later shares.
 */
class WeiboAuthCallback implements WeiboAuthListener {
	
	final WeiboShare weiboShare;
	
	WeiboAuthCallback(WeiboShare weiboShare) {
		this.weiboShare = weiboShare;
	}
	
	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		weiboShare.saveAccessToken(token);
		ToastHelper.getInstance().show(weiboShare.activity.getApplicationContext(), "微博token = " + token.getToken(), 0);
	}

	/**
	 * On cancel or error, no token is saved.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException exception) {
	}
}

package com.netease.plugin.sharelib.context;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import plugin.sharelib.ShareTextUtils;
import plugin.sharelib.ToastUtil;

/**
 * Receives the result of the web auth flow started by WeiboShareHelper.share and saves the returned
 * token for later shares.
 */
class WeiboAuthCallback implements WeiboAuthListener {
	
	final WeiboShareHelper weiboShare;
	
	WeiboAuthCallback(WeiboShareHelper weiboShare) {
		this.weiboShare = weiboShare;
	}
	
	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		// A reply without a token is not saved over the one kept for later shares.
		if (!ShareTextUtils.isEmpty(token.getToken())) {
			weiboShare.saveAccessToken(token);
			ToastUtil.showToast(weiboShare.activity.getApplicationContext(), "微博授权成功");
		}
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

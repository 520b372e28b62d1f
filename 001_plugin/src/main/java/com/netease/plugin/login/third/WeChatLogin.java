/*
 * WeChat login in three steps. sendAuthRequest asks the WeChat app for authorization with
 * user-info scope. requestAccessToken exchanges the returned code for tokens.
 * onAccessTokenResponse passes those tokens to performLogin and then requests the user profile,
 * which WeChatUserInfoCallback handles. The constructor throws if the login service has no WeChat
 * app ID.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.response.LotteryResponse;
import com.netease.plugin.login.response.WXAccessTokenResponse;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import plugin.login.AccessTokenRequest;
import plugin.login.LogTags;
import plugin.login.LoginUtils;
import plugin.login.ResultListener;
import plugin.login.UserInfoRequest;

public class WeChatLogin extends BaseThirdLogin {
	private IWXAPI wxApi;

	public WeChatLogin(Context context) {
		super(context);
		// The check runs before the API object is created, so wxApi is set whenever construction
		// succeeds.
		if (TextUtils.isEmpty(PluginServices.getInstance().getLoginService().getWxAppId()))
			throw new RuntimeException("请先设置微信开放平台申请的appId");
		wxApi = WXAPIFactory.createWXAPI(context, PluginServices.getInstance().getLoginService().getWxAppId());
	}

	public boolean isWXAppInstalled() {
		// Recreates the API object if it is null, using the app ID current at that moment.
		if (wxApi == null)
			wxApi = WXAPIFactory.createWXAPI(context, PluginServices.getInstance().getLoginService().getWxAppId());
		return wxApi.isWXAppInstalled();
	}

	public void sendAuthRequest() {
		LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec sendAuthRequest");
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, PluginServices.getInstance().getLoginService().getWxAppId());
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The same fixed state string is sent with every request.
		req.state = "netease_wx_login";
		wxApi.sendReq(req);
	}

	public void requestAccessToken(String code) {
		LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec getWXAccessToken");
		// The state becomes LOGINING before the token request is sent.
		PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGINING);
		AccessTokenRequest request = new AccessTokenRequest(code);
		request.setListener(new ResultListener() {
			@Override
			public void onResult(LotteryResponse response) {
				// Responses of any other type are ignored, so the listener hears nothing in that
				// case.
				if ((response instanceof WXAccessTokenResponse)) {
					WXAccessTokenResponse tokenResponse = (WXAccessTokenResponse) response;
					boolean isValidResponse;
					// A response is valid only when both the error code and the error message are
					// empty; a non-empty errcode alone makes it invalid, and that code is appended
					// to the toast text.
					if ((TextUtils.isEmpty(tokenResponse.getErrcode())) && (TextUtils.isEmpty(tokenResponse.getErrmsg()))) {
						isValidResponse = true;
					} else {
						isValidResponse = false;
					}
					if (isValidResponse) {
						onAccessTokenResponse(tokenResponse);
					} else {
						if (PluginServices.getInstance().getLoginService().getLoginListener() != null) {
							PluginServices.getInstance().getLoginService().getLoginListener().onLoginFailed();
						}
						if ((activityRef != null) && (activityRef.get() != null)) {
							Toast.makeText(activityRef.get(), "登录失败!(" + tokenResponse.getErrcode() + ")", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		request.requestToken();
	}

	private void onAccessTokenResponse(WXAccessTokenResponse response) {
		String accessToken = response.getAccess_token();
		String refreshToken = response.getRefresh_token();
		String openID = response.getOpenid();
		LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec getWXAccessToken = " + openID);
		// The profile request starts as soon as performLogin returns, without waiting for the
		// product login's listener.
		performLogin("13", accessToken, refreshToken, openID);

		UserInfoRequest request = new UserInfoRequest(accessToken, openID);
		request.setListener(new WeChatUserInfoCallback(this));
		request.requestUserInfo();
	}
}

// Stand-in for the Tencent QQ SDK (see Tencent): the signed-in QQ user's profile, for a token the QQ stand-in issued.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import stubs.server.OpenIdTokens;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * This answers synchronously from the token with no network call, unlike the SDK, which
	 * queries the QQ server.
	 */
	public void getUserInfo(IUiListener listener) {
		String openId = OpenIdTokens.openIdOf(token.accessToken);
		if (openId == null || !openId.equals(token.openId)) {
			listener.onError(new UiError("QQ session is not valid"));
			return;
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("ret", 0);
		info.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
		info.put("figureurl_qq_2", "https://qzapp.qlogo.example/qzapp/" + openId + "/100");
		listener.onComplete(new JSONObject(info));
	}
}

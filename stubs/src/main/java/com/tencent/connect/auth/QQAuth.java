// Stand-in for the Tencent QQ SDK's sign-on: the installed QQ app (see Tencent) signs its user in and answers an access token of its own making.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import stubs.server.OpenIdTokens;

public class QQAuth {
	/** The QQ user signed in on this device. */
	public static final String OPEN_ID = OpenIdTokens.newId(16);
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return token.accessToken != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * The listener is answered before this returns and no screen is shown, while the SDK answers
	 * later, once QQ returns its activity result.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		if (!Tencent.installed()) {
			listener.onError(new UiError("QQ is not installed"));
			return;
		}
		token.openId = OPEN_ID;
		token.accessToken = OpenIdTokens.issue(OPEN_ID);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret", 0);
		answer.put("openid", token.openId);
		answer.put("access_token", token.accessToken);
		answer.put("expires_in", "7776000");
		listener.onComplete(new JSONObject(answer));
	}

	public void logout(Context context) {
		token.accessToken = null;
		token.openId = null;
	}
}

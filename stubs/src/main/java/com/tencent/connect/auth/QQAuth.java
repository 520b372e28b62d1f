// Stand-in for the Tencent QQ SDK (QQ is not installed here).
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAuth {
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError("QQ is not installed"));
	}

	public void logout(Context context) {
	}
}

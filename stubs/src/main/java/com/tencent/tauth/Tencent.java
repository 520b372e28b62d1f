// Stand-in for the Tencent QQ SDK: acts as the installed QQ app (single sign-on, share), unless the setting stubs.qq.absent is true.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean installed() {
		return !Boolean.getBoolean("stubs.qq.absent");
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return installed();
	}

	/**
	 * This answers at once and never reads params, while the SDK answers once the activity result
	 * is passed back to it.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (installed()) {
			listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
		} else {
			listener.onError(new UiError("QQ is not installed"));
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQQ(activity, params, listener);
	}
}

// Stand-in for the Tencent QQ SDK (QQ is not installed here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError("QQ is not installed"));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQQ(activity, params, listener);
	}
}

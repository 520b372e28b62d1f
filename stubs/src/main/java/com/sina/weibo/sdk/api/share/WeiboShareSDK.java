// Stand-in for the Sina Weibo SDK: acts as the installed Weibo app, unless the setting stubs.weibo.absent is true.
// It keeps each message it is sent and answers OK through the app's reply screen, as Weibo does; the SDK's web
// sign-in without the app is not here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboShareSDK {
	/** The requests Weibo was handed, oldest first. */
	public static final List<SendMultiMessageToWeiboRequest> sent = new CopyOnWriteArrayList<SendMultiMessageToWeiboRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboApp();
	}

	static boolean installed() {
		return !Boolean.getBoolean("stubs.weibo.absent");
	}

	private static class WeiboApp implements IWeiboShareAPI {
		@Override
		public boolean registerApp() {
			return installed();
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return installed();
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return installed();
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
			handler.onResponse(response);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			if (!installed()) {
				return false;
			}
			sent.add(request);
			String app = activity.getPackageName();
			activity.startActivity(new Intent().setClassName(app, app + ".sinaapi.SinaEntryActivity").putExtra("_weibo_resp_errcode", 0));
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
			return sendRequest(activity, request);
		}
	}
}

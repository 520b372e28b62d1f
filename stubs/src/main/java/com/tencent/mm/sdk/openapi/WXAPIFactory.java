// Stand-in for the WeChat SDK: acts as the installed WeChat app, unless the setting stubs.wechat.absent is true.
// It keeps each request and answers through the app's reply screen as WeChat does: shares and sign-ins OK (with an auth
// code from the WeChat API stand-in), payments unpaid, unless a test set the answer to the next request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.WeChatApiServer;

public class WXAPIFactory {
	/** The requests WeChat was handed, oldest first. */
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();
	private static volatile BaseResp nextResp;

	/** WeChat's answer to the next request of the same kind (tests only). */
	public static void setNextResp(BaseResp resp) {
		nextResp = resp;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WeChatApp(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return createWXAPI(context, appId);
	}

	static boolean installed() {
		return !Boolean.getBoolean("stubs.wechat.absent");
	}

	private static class WeChatApp implements IWXAPI {
		private final Context context;

		WeChatApp(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed();
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return installed();
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed() ? 570425345 : 0;
		}

		/**
		 * The request's fields are not checked here, unlike the SDK, which returns false when a
		 * request fails its own argument check.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!installed()) {
				return false;
			}
			sent.add(req);
			BaseResp resp;
			String screen = ".wxapi.WXEntryActivity";
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = WeChatApiServer.issueCode();
				resp = auth;
			} else if (req instanceof PayReq) {
				resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				screen = ".wxapi.WXPayEntryActivity";
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			BaseResp set = nextResp;
			if (set != null && set.getType() == resp.getType()) {
				resp = set;
				nextResp = null;
			}
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			String app = context.getPackageName();
			context.startActivity(new Intent().setClassName(app, app + screen).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int type = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
			BaseResp resp;
			if (type == 1) {
				resp = new SendAuth.Resp();
			} else if (type == 2) {
				resp = new SendMessageToWX.Resp();
			} else if (type == 5) {
				resp = new PayResp();
			} else {
				// In the SDK, requests that WeChat starts reach onReq, but this stub never calls
				// onReq and answers false.
				return false;
			}
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
	}
}

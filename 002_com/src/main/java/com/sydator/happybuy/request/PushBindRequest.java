/*
 * Registers this device's push token and its notice preferences on a background thread. Device id
 * and product key come from app state and config. An account id is added only for a session whose
 * state is 1.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.PushBindingHandler;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.types.DeviceInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.netease.pushcenter.host.PushCenterClient;

public class PushBindRequest extends AsyncRequest {

	public PushBindRequest() {
		showErrorToast = false;
	}

	public void bindPushMessage(String deviceToken, boolean ifonNotice, boolean ifonWinAward) {
		// Both this request and the start-logo request point at fallbackUrl instead of the default
		// base URL.
		baseUrl = fallbackUrl;
		path = "pushMsg_bind.html";
		DeviceInfo deviceInfo = AppState.getInstance().getDeviceInfo();
		params.put("product", AppConfig.getDeviceKey());
		params.put("deviceId", deviceInfo.getDeviceId());
		params.put("deviceType", "android");
		// Each flag is sent as "1" when true and "0" when false.
		params.put("ifonNotice", ifonNotice ? "1" : "0");
		params.put("ifonWinAward", ifonWinAward ? "1" : "0");

		UserSession session = AppState.getInstance().getUserSession();
		String user = session.getUser();
		// For any other session state, the binding carries no accountId and stays device-only.
		if (session.getState() == 1) {
			params.put("accountId", user);
		}
		params.put("deviceToken", deviceToken);
		// The push type is "4" when the push client reports Xiaomi enabled and "3" otherwise.
		params.put("pushType", PushCenterClient.getInstance().isXiaomiEnabled() ? "4" : "3");
		// This queues the send on the shared pool and returns at once, before any reply is parsed.
		execute();
	}

	@Override
	protected Parser createParser() {
		return new PushBindingHandler();
	}

}

// Stand-in for the epay SDK (not served by a registry: every payment answers "not paid").
package com.netease.epay.sdk.core;

import android.app.Activity;

import com.netease.epay.sdk.event.EpayEvent;

import de.greenrobot.event.EventBus;

public class EpayHelper {
	public static void initUserByToken(String loginId, String loginToken) {
	}

	public static void initNeURSLoginKey(String key) {
	}

	public static void initPlatform(String platform, String version, String sign, String signExpireTime, String appPlatformId) {
	}

	public static void initSession(String orderPlatformId, String timeStamp) {
	}

	public static void pay(Activity activity, String orderId) {
		EventBus.getDefault().post(new EpayEvent());
	}

	public static void cashier_AddCard(Activity activity, String orderId) {
		pay(activity, orderId);
	}

	public static void cashier_payQuickCard(Activity activity, String orderId, String cardId) {
		pay(activity, orderId);
	}
}

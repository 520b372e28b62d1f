/*
 * Runs when the push SDK wakes the app: on the IntentService worker thread it logs a wake-up event
 * and registers again with the push center, using the device key and the channel configuration's
 * push app id and key.
 */
package com.sydator.happybuy.context;

import android.app.IntentService;
import android.content.Intent;

import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.caipiaohyg.R;
import com.netease.pushcenter.host.PushCenterClient;

/**
 * 推送SDK唤醒调用服务
 */
public class WakeUpService extends IntentService {

	public static String TAG = "WakeUp";

	public WakeUpService() {
		super("WakeUpService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.debug(TAG, ">>>HappyBuy WakeUpService:onWakedUp()");
		AppUtils.logEvent(getString(R.string.event_wakeup), getString(R.string.tag_wakeup));
		registerPush();
	}

	/**
	 * 向推送中心注册
	 */
	private void registerPush() {
		PushCenterClient.getInstance().register(getApplicationContext(), getPackageName(), AppConfig.getDeviceKey(), ChannelManager.getInstance().getChannelConfig().getPushAppId(), ChannelManager.getInstance().getChannelConfig().getPushAppKey());
	}
}

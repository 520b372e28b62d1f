/*
 * Receives a broadcast and passes the intent's data URI to AppUtils.openUri; intents without data
 * are ignored.
 */
package com.sydator.happybuy.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydator.happybuy.utils.AppUtils;

/**
 * 应用在前台时点击推送通知，打开通知携带的uri
 */
public class PushServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() != null) {
			AppUtils.openUri(intent.getData(), null);
		}
	}
}

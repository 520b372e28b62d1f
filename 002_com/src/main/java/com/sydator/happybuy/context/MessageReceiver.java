/*
 * Turns push-center messages into notices, but only while the system-notice setting is on, which
 * it is by default. Each non-empty message is parsed from JSON into a Notice, and messages that
 * fail to parse or lack an id or text are skipped. Valid notices go to PushManager in one list,
 * and any exception along the way is swallowed.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydator.happybuy.types.beans.Notice;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.netease.pushcenter.host.service.BaseMessageReceiver;

import java.util.ArrayList;

/**
 * 消息接收触发器
 */
public class MessageReceiver extends BaseMessageReceiver {

	@Override
	protected void handlePushMessages(Context context, String[] messages) {
		try {
			boolean isEnablePushNotice = false;
			if (messages != null
					&& PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("setting_push_system_notice", true)) {
				ArrayList<Notice> listMessage = new ArrayList<Notice>();
				for (String message : messages) {
					LogUtils.debug("pushcenter", "message=" + message);
					if (AppUtils.isEmpty(message))
						continue;
					Notice notice = JsonUtils.getInstance().fromJson(message, Notice.class);
					if (notice == null
							|| TextUtils.isEmpty(notice.getId())
							|| TextUtils.isEmpty(notice.getMessage()))
						continue;
					listMessage.add(notice);
					isEnablePushNotice = true;
				}
				if (isEnablePushNotice) {
					PushManager.handleNewMessages(context, listMessage);
				}
			}
			//默认关闭
			if (isEnablePushNotice && PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("setting_push_sound", false)) {
				NotificationHelper.playDefaultRingtone(context);
			}
		} catch (Exception e) {
		}
	}
}

/*
 * Receives raw text pushed on the user's MultiTopic, parses it into a NettyPushMessage and posts
 * it on the default EventBus. There, onEvent(NettyPushMessage) handlers such as those of the award
 * and coupon receivers filter it by message type. Empty or unparsable content is dropped.
 */
package com.sydator.happybuy.context;

import android.text.TextUtils;

import com.sydator.happybuy.utils.LogUtils;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;
import com.netease.ntespm.socket.Subscriber;

import de.greenrobot.event.EventBus;

class MultiTopicSubscriber implements Subscriber {

	final NettyPushSubscriptionManager manager;
	
	MultiTopicSubscriber(NettyPushSubscriptionManager mgr) {
		this.manager = mgr;
	}
	
	@Override
	public void onReceive(String content) {
		LogUtils.debug("nettypush", "--->receive message:" + content);
		if(!TextUtils.isEmpty(content)) {
			NettyPushMessage message = NettyPushMessage.parse(content);
			if (message == null) return;
			
			LogUtils.debug("nettypush", "--->parse correct, post message via eventbus");
			EventBus.getDefault().post(message);				
		}
	}

}

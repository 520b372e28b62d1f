/*
 * Singleton that manages push subscriptions: a MultiTopic built from "HYG" and the logged-in
 * account, handled by MultiTopicSubscriber, and a fixed RemoteCommand topic, handled by
 * RemoteCommandSubscriber. Subscribe and unsubscribe calls hand the same topic and subscriber
 * objects to NettyPushManager.
 */
package com.sydator.happybuy.context;

import com.sydator.happybuy.utils.LogUtils;
import com.netease.ntespm.socket.MultiTopic;
import com.netease.ntespm.socket.NettyPushManager;
import com.netease.ntespm.socket.SpecialTopic;
import com.netease.ntespm.socket.Subscriber;
import com.netease.ntespm.socket.Topic;

public class NettyPushSubscriptionManager {
	
	private static NettyPushSubscriptionManager instance = new NettyPushSubscriptionManager();
	private MultiTopic multiTopic;
	
	private NettyPushSubscriptionManager() {
	}
	
	public static NettyPushSubscriptionManager getInstance() {
		return instance;
	}
	
	public void subscribeMultiTopics() {
		// 订阅消息topic
		LogUtils.debug("nettypush", "--->subscribeMultiTopics();accountId="
				+ AppState.getInstance().getUserSession().getUser());
		// Without a logged-in user who has an id, nothing is subscribed and multiTopic keeps its
		// earlier value.
		if (!AppState.getInstance().getUserSession().isLoggedIn()
				|| AppState.getInstance().getUserSession().getUser() == null) {
			return;
		}
		// Each call creates a new topic, which replaces the one unsubscribeMultiTopics will pass.
		multiTopic = new MultiTopic("HYG", 
				AppState.getInstance().getUserSession().getUser());
		NettyPushManager.getInstance().subscribeTopic(multiTopic, accountSubscriber);
	}
	
	Subscriber accountSubscriber = new MultiTopicSubscriber(this);
	
	public void unsubscribeMultiTopics() {
		LogUtils.debug("nettypush", "--->unSubscribeMultiTopics();multiTopic==null?" + 
				(multiTopic==null));
		// Before the first successful subscribe there is nothing to remove; the field is never
		// cleared, so a repeat call passes the same topic again.
		if (multiTopic == null) {
			return;
		}
		NettyPushManager.getInstance().unsubscribeTopic(multiTopic, accountSubscriber);
	}

	/**
	 * Built once per manager, so subscribe and unsubscribe always refer to the same topic object.
	 */
	Topic remoteCommandTopic = new SpecialTopic("RemoteCommand");
	Subscriber remoteCommandSubscriber = new RemoteCommandSubscriber(this);
	
	public void subscribeRemoteCommand() {
		LogUtils.debug("nettypush", "--->subscribeRemoteCommandTopic()");
		NettyPushManager.getInstance().subscribeTopic(remoteCommandTopic, remoteCommandSubscriber);
	}
	
	public void unsubscribeRemoteCommand() {
		LogUtils.debug("nettypush", "--->unsubscribeRemoteCommandTopic()");
		NettyPushManager.getInstance().unsubscribeTopic(remoteCommandTopic, remoteCommandSubscriber);
	}
}

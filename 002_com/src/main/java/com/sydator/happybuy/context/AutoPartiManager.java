/*
 * Reacts to long-link push events of message type 3 that arrive for a logged-in user, decoding
 * them and opening an auto-participation URI for each order not seen before. Orders are kept in an
 * in-memory list, so each order id is handled at most once per process, whether the call comes
 * from an event or from startAutoParti directly. The URI is only opened while the app is in the
 * foreground and the current context is not the splash screen.
 */
package com.sydator.happybuy.context;

import android.text.TextUtils;

import com.sydator.happybuy.activities.SplashActivity;
import com.sydator.happybuy.types.beans.LuckyBuyAutoPartiInfo;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;
import com.netease.tech.plugin.loader.PluginLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动参与管理器
 */
public class AutoPartiManager {

	private static class SingletonHolder {
		private static AutoPartiManager INSTANCE = new AutoPartiManager();
	}

	public static AutoPartiManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private AutoPartiManager() {
		// The list only grows; nothing here removes entries.
		handledOrders = new ArrayList<String>();
	}

	/**
	 * Called through EventBus, with which HappyBuy registers this singleton; events of other
	 * types, events with empty content and events that arrive while logged out are dropped.
	 */
	public void onEvent(NettyPushMessage event) {
		//只有登录用户才能接收数据
		if (AppState.getInstance().getUserSession().isLoggedIn() && event != null && event.getContent() != null
				&& event.getMsgType() == 3
				&& !TextUtils.isEmpty(event.getContent())) {
			//解析推送数据
			LuckyBuyAutoPartiInfo info = JsonUtils.getInstance().fromJson(event.getContent(), LuckyBuyAutoPartiInfo.class);
			if (info != null) {
				startAutoParti(info.getAccountId(), info.getPayOrderId(), info.getTitle(), info.getStatus());
			}
		}
	}

	//缓存已经处理的订单
	private List<String> handledOrders;

	public List<String> getHandledOrders() {
		return handledOrders;
	}

	public boolean isHandled(String orderId) {
		// Null or empty ids count as handled, so callers skip them; any other id counts as handled
		// only when it is already in the list.
		return TextUtils.isEmpty(orderId) || (!TextUtils.isEmpty(orderId) && handledOrders.contains(orderId));
	}

	public boolean startAutoParti(String accountId, String orderId, String partiMessage, int partiStatus) {
		boolean result = false;
		// Requires a non-empty order id that hasn't been handled and an account id equal to the
		// logged-in user.
		if (!TextUtils.isEmpty(orderId) && !handledOrders.contains(orderId) && (!TextUtils.isEmpty(accountId) && accountId.equals(AppState.getInstance().getUserSession().getUser()))) {
			// The id is recorded before the foreground checks, so an order skipped because the app
			// was in the background or on the splash screen is not retried.
			handledOrders.add(orderId);
			StringBuilder sb = new StringBuilder("ntescaipiao://hyg_autoparti?");
			sb.append("payOrderId=" + orderId);
			// The status is shifted by one: a pushed status of 0 becomes partiStatus=1.
			sb.append("&partiStatus=" + (partiStatus + 1));
			sb.append("&partiMessage=" + partiMessage);
			LogUtils.error("xxxxx", "start auto parti bus-----------> " + sb.toString());
			//启动程序不响应
			if (!(AppState.getInstance().getContext() instanceof SplashActivity)) {
				//仅在app处于前台的情况下响应
				if (AppState.isForeground) {
					PluginLoader.loadBundle("com.netease.plugin.luckybuy", false); //把luckybuy bundle拉起来初始化
					result = AppUtils.openUri(sb.toString(), null);
				}
			}
		}
		// Stays false unless the URI was handed to openUri and that call returned true.
		return result;
	}

}

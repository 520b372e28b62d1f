/*
 * Receives app-wide broadcasts and handles each action: account refresh, connectivity change,
 * plugin bundle updates, login, logout and DNS switch checks. It keeps DeviceInfo and the push
 * subscriptions in step with network and login state. It re-sends login and logout intents under
 * the app's own actions, so that receivers of those actions run after this one has updated state.
 * register() and unregister() both use the app captured when the receiver was built.
 */
package com.sydator.happybuy.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sydator.happybuy.event.UserLoginEvent;
import com.sydator.happybuy.login.LoginCallbackHandler;
import com.sydator.happybuy.request.UserInfoRequest;
import com.sydator.happybuy.types.beans.CircleInfo;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.PreferenceStore;
import com.sydator.happybuy.utils.jsbridge.JSPluginRegistry;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.plugin.datacollection.service.EventRecordService;
import com.netease.plugin.login.service.LoginService;
import com.netease.tech.plugin.loader.PluginLoader;

import de.greenrobot.event.EventBus;

/**
 * 管理应用内的广播事件
 */
public class EventBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Read once at construction, so the receiver must be created after AppState.setApp;
	 * HappyBuy.onCreate calls setApp before initSdks creates it.
	 */
	private HappyBuy app = AppState.getInstance().getApp();

	int refreshRetries = 0;

	public EventBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (NotificationHelper.refreshAccountAction.equals(action)) {
			// Each refresh-account broadcast resets the retry budget to 3 before refreshAccount
			// starts the request that is handed this receiver.
			refreshRetries = 3;
			refreshAccount();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			//网络状态改变
			AppState.getInstance().getDeviceInfo().setNetworkConnectivity(this.app);
			//检查DNS
			AppState.getInstance().getDeviceInfo().checkDns();
		} else if ("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED".equals(action)) {
			// Only updates of already installed bundles trigger work; when the update extra is
			// absent or false, nothing is done.
			String bundle = intent.getStringExtra("Bundle-PackageName");
			boolean isUpdate = intent.getBooleanExtra("update", false);
			if (isUpdate) {
				// After a webcontainer update the JS plugins are registered again. Luckybuy and
				// login updates are passed on as app broadcasts, and a login update first re-runs
				// configureUrsLogin.
				if ("com.netease.plugin.webcontainer".equals(bundle)) {
					//webcontainer 更新后，需要执行注册
					JSPluginRegistry.registerAll();
				} else if ("com.netease.plugin.luckybuy".equals(bundle)) {
					AppUtils.sendBroadcastAction("luckybuy_plugin_updated");
				} else if ("com.netease.plugin.login".equals(bundle)) {
					LoginCallbackHandler.configureUrsLogin();
					AppUtils.sendBroadcastAction("login_plugin_updated");
				}
			}
		} else if ("com.netease.tech.intent.action.LOGGED_IN".equals(action)) {
			// handleLogin runs before the intent is re-sent under the app's logged-in action, so
			// listeners of that action see the updated push state.
			handleLogin(context, intent);
			intent.setAction(NotificationHelper.loggedInAction);
			context.sendBroadcast(intent);
		} else if ("com.netease.tech.intent.action.LOGGED_OUT".equals(action)) {
			UserSession us = AppState.getInstance().getUserSession();
			if (us != null) {
				// Circle and Duobao info are replaced with empty objects before logout handling,
				// so the session keeps none of the previous user's data.
				us.setCircleInfo(new CircleInfo());
				us.setDuobaoInfo(new DuobaoInfo());
			}
			handleLogout(context, intent);
			intent.setAction(NotificationHelper.loggedOutAction);
			context.sendBroadcast(intent);
		} else if(NotificationHelper.checkDnsAction.equals(action)) {
			(new PreferenceStore(AppState.getInstance().getApp())).putString("dns_feedback",intent.getStringExtra("switch"));
			AppState.getInstance().getDeviceInfo().checkDns();
		} else if("intent.action.CHECK_DNS_SWITCH".equals(action)) {
			(new PreferenceStore(AppState.getInstance().getApp())).putString("dns_feedback",intent.getStringExtra("switch"));
			AppState.getInstance().getDeviceInfo().checkDns();
		}
	}

	private void handleLogin(Context context, Intent intent) {
		// Push is registered again on every login broadcast, whether or not the login succeeded.
		PushManager.registerWithCallback(app, null);
		boolean isLoginSuccess = intent.getExtras().getBoolean("isLoginSuccess");
		if (isLoginSuccess) {
			LogUtils.debug("nettypush", "--->subscribe after login");
			NettyPushSubscriptionManager.getInstance().subscribeMultiTopics();

			//登录成功时统计登录
			EventRecordService service = (EventRecordService) PluginLoader.getService(EventRecordService.class.getName());
			if (service != null) {
				UserSession us = AppState.getInstance().getUserSession();
				if (us != null) {
					// The login event is recorded with the session's user name, but only when the
					// event record service and the session both exist.
					service.addEvent(new UserLoginEvent().setUserName(us.getUser()));
				}
			}
		} else if (!intent.getExtras().getBoolean("isLoginSuccess", true)) {
			LogUtils.debug("nettypush", "--->unsubscribe after login failed");
			NettyPushSubscriptionManager.getInstance().unsubscribeMultiTopics();
		}
	}

	private void handleLogout(Context context, Intent intent) {
		// On logout, push is registered again with the given context and the topic subscriptions
		// are dropped.
		PushManager.register(context);
		LogUtils.debug("nettypush", "--->unsubscribe after log out");
		NettyPushSubscriptionManager.getInstance().unsubscribeMultiTopics();
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(NotificationHelper.refreshAccountAction);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
		filter.addAction("com.netease.tech.intent.action.LOGGED_IN");
		filter.addAction("com.netease.tech.intent.action.LOGGED_OUT");
		filter.addAction(NotificationHelper.checkDnsAction);
		filter.addAction("intent.action.CHECK_DNS_SWITCH");
		// All seven actions are registered on one filter through the captured app.
		AppUtils.registerAppReceiver(app, this, filter);
	}

	public void unregister() {
		app.unregisterReceiver(this);
	}

	/**
	 * 账户信息刷新
	 */
	final void refreshAccount() {
		// Each getLoginService call loads the login bundle again. If the service exists and isn't
		// logged in, a failed AccountRefreshMessage is posted at once. If the service is missing
		// or the user is logged in, user info is requested with error toasts off and this receiver
		// is passed to the callback.
		if (AppState.getInstance().getLoginService() != null && AppState.getInstance().getLoginService().getState() != LoginService.STATE_LOGIN) {
			AccountRefreshMessage event = new AccountRefreshMessage();
			event.setRefreshSuccess(false);
			EventBus.getDefault().post(event);
		} else {
			UserInfoRequest req = new UserInfoRequest();
			req.setShowErrorToast(false);
			req.setListener(new AccountRefreshCallback(this));
			req.requestUserInfo();
		}
	}
}

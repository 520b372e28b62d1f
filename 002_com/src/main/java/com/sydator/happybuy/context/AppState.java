/*
 * Holds process-wide app state in one lazily created instance: the application object, online
 * config, device info, user session, update and push flags, and a weak reference to the current
 * context. Other classes reach all of it through getInstance(), so this state is shared by the
 * whole process. setApp must run before getUiBus, because the UI bus is built from the stored app.
 * Plugin services are fetched by first loading their bundle and then looking the service up by
 * interface class name, and every failure is turned into null.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sydator.happybuy.config.OnlineConfigManager;
import com.sydator.happybuy.types.DeviceInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibusimpl.UIBusProvider;

import java.lang.ref.WeakReference;

/**
 * App持有单例
 */
public class AppState {
	private static AppState instance;

	/**
	 * Shared foreground flag: HappyBuy sets it on the first resume of a non-splash activity and
	 * clears it when the app stops, and AutoPartiManager only opens its URI while it is true.
	 */
	public static boolean isForeground = false;

	private HappyBuy app;

	private UIBusService uiBus;
	/**
	 * 在线参数
	 */
	private final OnlineConfigManager cache = new OnlineConfigManager();
	/**
	 * 本机设备信息
	 */
	private DeviceInfo deviceInfo = new DeviceInfo();
	/**
	 * 用户会话信息
	 */
	private UserSession userSession = new UserSession();

	private String latestVersion;

	private String updateUrl;

	public WeakReference<Context> contextRef;

	private String pushToken;

	private int unreadFeedbackCount;

	private boolean apkDownloaded;

	private boolean newVersionFound;

	/**
	 * volatile, so a value written on one thread is seen by readers on other threads without
	 * locking.
	 */
	private volatile boolean useHttpDns = false;


	private AppState() {}

	public static AppState getInstance() {
		// The instance is created on the first call, with no locking.
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public boolean getApkDownloaded() {
		return apkDownloaded;
	}

	public void setApkDownloaded(boolean apkDownloaded) {
		this.apkDownloaded = apkDownloaded;
	}

	public boolean getNewVersionFound() {
		return newVersionFound;
	}

	public void setNewVersionFound(boolean newVersionFound) {
		this.newVersionFound = newVersionFound;
	}

	public OnlineConfigManager getCache() {
		return cache;
	}

	public HappyBuy getApp() {
		return app;
	}

	public void setApp(HappyBuy app) {
		// A null argument is ignored, so once set, the app can't be cleared through this setter.
		if (app != null) {
			this.app = app;
		}
	}

	public UIBusService getUiBus() {
		// The bus is built from the stored app on the first call only, and the two routers are
		// registered with priorities 1000 and -1000 at that time; later calls return the same
		// instance without registering again.
		if (uiBus == null) {
			uiBus = UIBusProvider.getInstance(app);
			uiBus.register(new AppUriRouter(), 1000);
			uiBus.register(new HappyBuyUriRouter(), -1000);
		}
		return uiBus;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public Context getContext() {
		// Returns null before setContext is first called and after the referenced context has been
		// collected.
		return contextRef != null ? contextRef.get() : null;
	}

	public void setContext(Context context)	{
		// Only a weak reference is kept, so storing the context here doesn't keep it alive.
		this.contextRef = new WeakReference<Context>(context);
	}

	public int getUnreadFeedbackCount() {
		return unreadFeedbackCount;
	}

	public void setUnreadFeedbackCount(int unreadFeedbackCount) {
		this.unreadFeedbackCount = unreadFeedbackCount;
	}

	public boolean getUseHttpDns() {
		return useHttpDns;
	}

	public void setUseHttpDns(boolean useHttpDns) {
		this.useHttpDns = useHttpDns;
	}

	/**
	 * 获取登录服务
	 * @return LoginService
	 */
	public LoginService getLoginService() {
		return getPlugin("com.netease.plugin.login", LoginService.class);
	}

	/**
	 * 获取JS插件注册服务
	 */
	public JSPluginService getJsPluginService() {
		return getPlugin("com.netease.plugin.webcontainer", JSPluginService.class);
	}

	/**
	 * 获取luckybuy插件提供的Fragment，取不到时返回空Fragment
	 */
	public Fragment getLuckyBuyFragment(Context context, int lotteryId) {
		LuckyBuyFragmentService fragmentService = getPlugin("com.netease.plugin.luckybuy", LuckyBuyFragmentService.class);
		Fragment frag = null;
		if (fragmentService != null) {
			frag = fragmentService.getFragment(context, lotteryId);
		}
		// Never returns null: a missing plugin and a null fragment from the plugin both give an
		// empty Fragment.
		return (frag != null) ? frag : new Fragment();
	}

	/**
	 * 获取bundle服务
	 * @param pluginName bundlePackageName
	 */
	private <T> T getPlugin(String pluginName, Class<T> serviceClazz) {
		T t = null;
		// The bundle is loaded before the lookup so that its service can be found; any exception
		// from either step is swallowed and null is returned, so callers must check for null.
		try {
			PluginLoader.loadBundle(pluginName, false);
			// The cast is unchecked, so a service of another type under this name fails only where
			// the caller uses it.
			t = (T)PluginLoader.getService(serviceClazz.getName());
		} catch (Exception e) {

		}
		return t;
	}

	public void enableDebugger() {
		PluginLoader.loadBundle("com.netease.plugin.androiddebugger", true);
	}
}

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

	private String pushChannel;

	private String accountName;

	public WeakReference<Context> contextRef;

	private String pushToken;

	private int launchCount;

	private boolean pluginsLoaded;

	private boolean initialized;

	private volatile boolean loaded = false;


	private AppState() {}

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public String getPushChannel() {
		return pushChannel;
	}

	public void setPushChannel(String pushChannel) {
		this.pushChannel = pushChannel;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public boolean getPluginsLoaded() {
		return pluginsLoaded;
	}

	public void setPluginsLoaded(boolean pluginsLoaded) {
		this.pluginsLoaded = pluginsLoaded;
	}

	public boolean getInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public OnlineConfigManager getCache() {
		return cache;
	}

	public HappyBuy getApp() {
		return app;
	}

	public void setApp(HappyBuy app) {
		if (app != null) {
			this.app = app;
		}
	}

	public UIBusService getUiBus() {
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
		return contextRef != null ? contextRef.get() : null;
	}

	public void setContext(Context context)	{
		this.contextRef = new WeakReference<Context>(context);
	}

	public int getLaunchCount() {
		return launchCount;
	}

	public void setLaunchCount(int launchCount) {
		this.launchCount = launchCount;
	}

	public boolean getLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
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
		return (frag != null) ? frag : new Fragment();
	}

	/**
	 * 获取bundle服务
	 * @param pluginName bundlePackageName
	 */
	private <T> T getPlugin(String pluginName, Class<T> serviceClazz) {
		T t = null;
		try {
			PluginLoader.loadBundle(pluginName, false);
			t = (T)PluginLoader.getService(serviceClazz.getName());
		} catch (Exception e) {

		}
		return t;
	}

	public void enableDebugger() {
		PluginLoader.loadBundle("com.netease.plugin.androiddebugger", true);
	}
}

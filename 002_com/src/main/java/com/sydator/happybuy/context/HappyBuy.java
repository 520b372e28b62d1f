/*
 * Application class that boots the app only in its main process. It stores itself in AppState,
 * installs crash handling, starts a background handler thread, fetches online config, and
 * registers the broadcast and EventBus receivers and push. It then starts the plugin framework,
 * publishes host services to it and initialises the bundle manager, which is looked up from the
 * framework started just before. After startup it follows foreground state from activity
 * callbacks, opening and closing the push connection and topic subscriptions as the app enters and
 * leaves the foreground.
 */
package com.sydator.happybuy.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alipay.euler.andfix.patch.PatchManager;
import com.sydator.happybuy.activities.SplashActivity;
import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.login.AccountInfoServiceImpl;
import com.sydator.happybuy.login.AnalysisServiceImpl;
import com.sydator.happybuy.login.AppInfoServiceImpl;
import com.sydator.happybuy.login.EventWatcherServiceImpl;
import com.sydator.happybuy.login.GlobalCacheServiceImpl;
import com.sydator.happybuy.login.LoginCallbackHandler;
import com.sydator.happybuy.login.LotteryServiceImpl;
import com.sydator.happybuy.login.OnlineConfigImpl;
import com.sydator.happybuy.login.PayThirdServiceImpl;
import com.sydator.happybuy.login.SessionInfoServiceImpl;
import com.sydator.happybuy.login.SharePanelServiceImpl;
import com.sydator.happybuy.login.ThirdLibServiceImpl;
import com.sydator.happybuy.types.DeviceInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.CrashGuard;
import com.sydator.happybuy.utils.CrashHandler;
import com.sydator.happybuy.utils.CrashUserHelper;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.PreferenceStore;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiao.publicservice.MobileAnalysisService;
import com.netease.caipiao.publicservice.OnlineConfigService;
import com.netease.caipiao.publicservice.SessionInfoService;
import com.netease.caipiao.publicservice.ShareService;
import com.netease.caipiao.publicservice.ThirdLibSupportService;
import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.ntespm.socket.NettyPushManager;
import com.netease.pushcenter.host.PushCenterClient;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.baseservice.EventWatcherService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.uibus.UIBusService;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.BundleContext;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.framework.FrameworkInstance;
import org.spark.apkplug.service.BundleManagerService;

/**
 * 继承自{@link Application}
 */
public class HappyBuy extends Application {
	/**
	 * Static thread shared by the whole process; initSdks starts it, and its looper backs the
	 * public handler.
	 */
	private static final HandlerThread handlerThread = new HandlerThread("cpthreand");
	/**
	 * Count of visible activities; when it is zero, onAppStop treats the app as being in the
	 * background.
	 */
	static AtomicInteger activityCount = new AtomicInteger(0);//可见Activity个数
	public static Handler handler;
	private AppState appState;

	private EventBroadcastReceiver eventReceiver;
	/**
	 * 本地存储
	 */
	private PreferenceStore prefStore;

	/**
	 * Kept per instance, so the launch-finish event is sent only on the first resume after the
	 * process starts.
	 */
	boolean firstLaunch = true;

	public PreferenceStore getPrefStore() {
		if (prefStore == null) {
			prefStore = new PreferenceStore(this);
		}
		return prefStore;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 判断是否在主进程
		if (!isMainProcess()) {
			return;
		}
		appState = AppState.getInstance();
		// Must come before initSdks and startFramework: the event receiver and the UI bus both
		// read the app from AppState.
		appState.setApp(this);

		CrashGuard.getInstance().onAppStart(this);

		initSdks();
		startFramework();
		initBundleManager();
		//加载包名
		ChannelManager.getInstance().loadPackageName(this);
		UserSession us = AppState.getInstance().getUserSession();
		String account = null;
		// The account stays null when there is no session.
		if (us != null) {
			account = us.getAccount();
		}
		MobileAnalysis.getInstance().init(this, AppState.getInstance().getDeviceInfo().getDeviceId(), account, "0", AppConfig.getChannel());
		//添加统计启动事件
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			MobileAnalysis.getInstance().addLaunchStartEvent();
		}
		AppController.getInstance().register();
	}

	private void initSdks() {
		try {
			// Starting an already started thread throws; that exception is caught and printed, and
			// the first thread keeps running.
			handlerThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getLooper waits until the thread has prepared its looper, so work posted to handler runs
		// on that thread rather than the main one.
		handler = new Handler(handlerThread.getLooper());
		// The default uncaught exception handler is set before crash reporting is initialised.
		initExceptionHandlers();
		CrashReport.initCrashReport(getApplicationContext());
		{
			BuglyLog.setCache(1024);
			CrashUserHelper.getInstance().reportUserId();
		}
		appState.getCache().fetchOnlineConfig();
		AppConfig.init(this);
		NotificationHelper.initActions(getPackageName());
		initDeviceInfo();
		eventReceiver = new EventBroadcastReceiver();
		// The receiver is created after AppConfig and NotificationHelper are initialised, since
		// register() adds NotificationHelper's action names to its filter.
		eventReceiver.register();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			new LifecycleRegistrar().registerLifecycle();
		}
		try {
			// An exception from any registration skips the registrations after it, and it is only
			// printed.
			EventBus.getDefault().register(LongLinkEventHandler.getInstance());
			EventBus.getDefault().register(LuckyBuyAwardReceiver.getInstance());
			EventBus.getDefault().register(AutoPartiManager.getInstance());
			EventBus.getDefault().register(LuckyBuyCouponReceiver.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The push id is fetched or created for this package and passed as both identifiers when
		// the push manager starts.
		String cid = PushCenterClient.getInstance().getOrCreateId(AppState.getInstance().getApp(), AppState.getInstance().getApp().getPackageName());
		LogUtils.debug("nettypush", "--->initialize NettyPush;token=" + cid);
		NettyPushManager.getInstance().initialize(this, 4, cid, cid);
		//初始化内存检测工具
		if (ServerConfig.getInstance().isTestMode()) {
			try {
				// The class is loaded by name through reflection, so the app still runs when it is
				// absent; any failure, including its absence, is caught here.
				Class clazz = Class.forName("com.netease.memleak.LeakCanary");
				if (clazz != null) {
					Method method = clazz.getDeclaredMethod("install", Application.class);
					method.invoke(null, this);
				}
			} catch (Exception e) {
				//只在app调试模式下打印堆栈
				if (ServerConfig.getInstance().isTestMode()) {
					e.printStackTrace();
				}
			}

		}
		//初始化HttpDNS服务
		HTHttpDNS.init(getApplicationContext());

	}

	private void startFramework() {
		// When start returns null, the failure is logged and start is tried once more.
		FrameworkInstance fw = FrameworkFactory.getInstance().start(getApplicationContext(), null);
		if (fw == null) {
			AppUtils.logEvent("DEBUG", "Framework start error");
			fw = FrameworkFactory.getInstance().start(getApplicationContext(), null);
		}
		fw.setLogEnabled(AppUtils.isFeatureEnabled());

		BundleContext bc = fw.getSystemBundleContext();

		// The first call builds the bus and registers its routers; the same instance is then
		// published to the framework.
		AppState.getInstance().getUiBus();
		bc.registerService(UIBusService.class.getName(), AppState.getInstance().getUiBus(), null);

		// Each host service is published under its interface class name, which is the key
		// AppState.getPlugin passes to PluginLoader.getService.
		bc.registerService(AppInfoService.class.getName(), new AppInfoServiceImpl(), null);

		bc.registerService(LotteryService.class.getName(), LotteryServiceImpl.getInstance(), null);

		bc.registerService(AccountInfoService.class.getName(), new AccountInfoServiceImpl(), null);
		bc.registerService(SessionInfoService.class.getName(), new SessionInfoServiceImpl(), null);

		bc.registerService(PayThirdService.class.getName(), new PayThirdServiceImpl(), null);
		bc.registerService(OnlineConfigService.class.getName(), OnlineConfigImpl.getInstance(), null);
		bc.registerService(ThirdLibSupportService.class.getName(), ThirdLibServiceImpl.getInstance(), null);
		bc.registerService(EventWatcherService.class.getName(), EventWatcherServiceImpl.getInstance(), null);
		bc.registerService(GlobalCacheService.class.getName(), GlobalCacheServiceImpl.getInstance(), null);
		bc.registerService(ShareService.class.getName(), SharePanelServiceImpl.getInstance(), null);
		bc.registerService(MobileAnalysisService.class.getName(), AnalysisServiceImpl.getInstance(), null);
	}

	private void initBundleManager() {
		FrameworkInstance fi = FrameworkFactory.getInstance().getFramework();
		BundleContext bc = fi.getSystemBundleContext();
		// The bundle manager is taken from the framework started in startFramework, so this must
		// run after it.
		BundleManagerService bms = (BundleManagerService) bc.getService(bc
				.getServiceReference(BundleManagerService.class.getName()));
		bms.init(this, new PluginLoadListener(this));
		// The same login setup that the receiver runs again when the login plugin is updated.
		LoginCallbackHandler.configureUrsLogin();
	}

	/**
	 * 初始化并加载补丁
	 */
	final void loadPatches() {
		String appVersion = AppConfig.getVersion();
		String appId = AppConfig.getAppBiKey();
		try {
			// Patching is skipped when the version or app key is empty, and any Throwable from
			// init, load or update is swallowed, so patching never stops the caller.
			if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(appId)) {
				PatchManager patchManager = PatchManager.getInstance();
				patchManager.init(this, appVersion, appId);
				patchManager.loadPatch();

				// 检查和更新补丁
				patchManager.checkAndUpdatePatch();
			}
		} catch (Throwable e) {

		}
	}

	public void onAppResume(Activity activity) {
		LogUtils.debug("nettypush", "HappyBuy:onResume();appPages=" + activityCount.get()
						+ ",isAppForeground="
						+ AppState.isForeground
		);
		// The app enters the foreground only once per background period and never from the splash
		// activity; at that moment the push connection is reopened and topics and remote commands
		// are subscribed.
		if (!AppState.isForeground && !(activity instanceof SplashActivity)) {
			AppState.isForeground = true;
			NettyPushManager.getInstance().reopenConnection();
			NettyPushSubscriptionManager.getInstance().subscribeMultiTopics();
			NettyPushSubscriptionManager.getInstance().subscribeRemoteCommand();
		}
		if (firstLaunch) {
			MobileAnalysis.getInstance().addLaunchFinishEvent();
			firstLaunch = false;
		}
	}

	public void onAppStop() {
		LogUtils.debug("nettypush", "HappyBuy:onStop();appPages=" + activityCount.get() + "isAppForeground=" + AppState.isForeground);
		// The app counts as backgrounded when no visible activities remain or the screen is
		// locked; the isForeground check makes the teardown run only once per foreground period.
		if (!hasActivePages() || isScreenLocked(this)) {
			if (AppState.isForeground) {
				AppState.isForeground = false;
				// The time flag is saved before the subscriptions and connection are closed.
				saveTimeFlag();
				NettyPushSubscriptionManager.getInstance().unsubscribeMultiTopics();
				NettyPushSubscriptionManager.getInstance().unsubscribeRemoteCommand();
				NettyPushManager.getInstance().closeConnection();
			}
		}
	}

	public void saveTimeFlag() {
		UserSession us = AppState.getInstance().getUserSession();
		if (us != null && us.getUser() != null) {
			// The key is the prefix followed by the user, so user "u1" gives "myarad_timeflagu1";
			// the value stored is the current time in milliseconds.
			String flag = "myarad_timeflag" + AppState.getInstance().getUserSession().getUser();
			long currentTime = System.currentTimeMillis();
			getPrefStore().putLong(flag, currentTime);
		}
	}

	private boolean hasActivePages() {
		return activityCount.get() > 0;
	}

	/**
	 * 判断是否处于锁屏状态
	 */
	public final boolean isScreenLocked(Context context) {
		// True while the keyguard restricts input, as on the lock screen.
		return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}

	private boolean isMainProcess() {
		// The main process is the one named after the package.
		return getCurrentProcessName().equals(getPackageName());
	}

	private String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// If no running process matches this pid, the result stays "", which makes isMainProcess
		// false.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
	}

	private void initDeviceInfo() {
		DeviceInfo deviceInfo = AppState.getInstance().getDeviceInfo();
		// Network state and the screen size in pixels are written into the shared DeviceInfo.
		deviceInfo.setNetworkConnectivity(this);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		if (displayMetrics != null) {
			deviceInfo.setWidthPixels(displayMetrics.widthPixels);
			deviceInfo.setHeightPixels(displayMetrics.heightPixels);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		AppController.getInstance().unregister();
		super.finalize();
		// An exception while unregistering the receiver is printed and does not stop finalization.
		try {
			if (eventReceiver != null) {
				eventReceiver.unregister();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void initExceptionHandlers() {
		// CrashHandler becomes the handler for uncaught exceptions on all threads; an exception
		// from the call below is only printed.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		try {
			b.a.a.a.d.a(this, new com.a.a.a_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

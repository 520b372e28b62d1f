/*
 * Asserts what application start leaves in place. AppState holds the Robolectric application, and
 * the UI bus is the one registered with the plug-in loader. Each host service interface maps to
 * its host implementation class. The bundle manager has finished booting, so the plug-ins
 * registered their own services. The default uncaught-exception handler is a CrashHandler, and the
 * long-link, award, auto-participation and coupon handlers are registered on the default EventBus.
 */
package com.sydator.happybuy.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiao.publicservice.MobileAnalysisService;
import com.netease.caipiao.publicservice.OnlineConfigService;
import com.netease.caipiao.publicservice.SessionInfoService;
import com.netease.caipiao.publicservice.ShareService;
import com.netease.caipiao.publicservice.ThirdLibSupportService;
import com.netease.caipiao.publicservice.payservice.PayThirdService;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.baseservice.EventWatcherService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.netease.tech.uibus.UIBusService;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.login.AccountInfoServiceImpl;
import com.sydator.happybuy.login.AnalysisServiceImpl;
import com.sydator.happybuy.login.AppInfoServiceImpl;
import com.sydator.happybuy.login.EventWatcherServiceImpl;
import com.sydator.happybuy.login.GlobalCacheServiceImpl;
import com.sydator.happybuy.login.LotteryServiceImpl;
import com.sydator.happybuy.login.OnlineConfigImpl;
import com.sydator.happybuy.login.PayThirdServiceImpl;
import com.sydator.happybuy.login.SessionInfoServiceImpl;
import com.sydator.happybuy.login.SharePanelServiceImpl;
import com.sydator.happybuy.login.ThirdLibServiceImpl;
import com.sydator.happybuy.utils.CrashHandler;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HappyBuyStartTest extends AppTestCase {

	@Test
	public void startRegistersHostServicesAndStartsPlugins() {
		assertSame(RuntimeEnvironment.getApplication(), AppState.getInstance().getApp());
		assertSame(AppState.getInstance().getUiBus(), PluginLoader.getService(UIBusService.class.getName()));
		// Each row pairs a service interface with the implementation class expected under that
		// interface's fully qualified name.
		Class<?>[][] services = {{AppInfoService.class, AppInfoServiceImpl.class}, {LotteryService.class, LotteryServiceImpl.class},
				{AccountInfoService.class, AccountInfoServiceImpl.class}, {SessionInfoService.class, SessionInfoServiceImpl.class},
				{PayThirdService.class, PayThirdServiceImpl.class}, {OnlineConfigService.class, OnlineConfigImpl.class},
				{ThirdLibSupportService.class, ThirdLibServiceImpl.class}, {EventWatcherService.class, EventWatcherServiceImpl.class},
				{GlobalCacheService.class, GlobalCacheServiceImpl.class}, {ShareService.class, SharePanelServiceImpl.class},
				{MobileAnalysisService.class, AnalysisServiceImpl.class}};
		for (Class<?>[] s : services) {
			// Compares exact classes, so a subclass or wrapper registered under the name fails.
			// The interface name is the failure message.
			assertEquals(s[0].getName(), s[1], PluginLoader.getService(s[0].getName()).getClass());
		}
		// BundleManagerService.init loaded the plug-ins: they registered their own services
		assertTrue(com.netease.tech.plugin.core.PluginLoader.getBundleManagerService().isBootCompleted());
		assertNotNull(PluginLoader.getService(LoginService.class.getName()));
		// The share library's ShareService is a different interface from the host ShareService
		// checked above, so it is looked up by its own name.
		assertNotNull(PluginLoader.getService(com.netease.plugin.sharelib.service.ShareService.class.getName()));
		assertNotNull(PluginLoader.getService(LuckyBuyFragmentService.class.getName()));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// Each handler is a singleton, so the instance checked is the one that start registered.
		for (Object handler : new Object[]{LongLinkEventHandler.getInstance(), LuckyBuyAwardReceiver.getInstance(),
				AutoPartiManager.getInstance(), LuckyBuyCouponReceiver.getInstance()}) {
			assertTrue(EventBus.getDefault().isRegistered(handler));
		}
	}
}

/*
 * Looks up each host service by its interface name through PluginLoader, as a plug-in would, and
 * checks its answers for a freshly created signed-in user. The answers cover session and account
 * info, the user agent, online config, the global cache, pay white-list flags and analytics
 * filtering. onlineConfig writes a value into the "online_config" preferences and then has the
 * cache re-read it, so the service sees the new value. Other tests cover plug-in logout with the
 * login bundle removed, and RequestTimingInterceptor shared by several threads.
 */
package com.sydator.happybuy.login;

import static com.sydator.happybuy.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiao.publicservice.MobileAnalysisService;
import com.netease.caipiao.publicservice.OnlineConfigService;
import com.netease.caipiao.publicservice.SessionInfoService;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.baseservice.EventWatcherService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;

import org.apache.http.cookie.CookieOrigin;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.spark.apkplug.framework.FrameworkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The services the host registers for plug-ins, looked up by name as a plug-in does. */
public class HostServicesTest extends LoggedInTestCase {

    @Override
    protected String user() {
        // A new user for each test, so that edits to the account, such as its white list, do not
        // carry over.
        return newUser();
    }

    private static <T> T service(Class<T> type) {
        // Class.cast throws ClassCastException if the registered object is not of the type, and
        // passes null through unchanged.
        return type.cast(PluginLoader.getService(type.getName()));
    }

    private static void onlineConfig(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
        // fetchOnlineConfig is called after the write so that the cache holds the value just
        // stored.
        AppState.getInstance().getCache().fetchOnlineConfig();
    }

    @Test
    public void servicesAnswerForTheSignedInUser() {
        // The nickname is the account name up to "@"; for example, "u1@x" gives "u1".
        assertEquals(account.account.split("@")[0], service(SessionInfoService.class).getLotteryNickName());
        AccountInfo info = service(AccountInfoService.class).getAccountInfo();
        assertEquals(1, info.getState());
        assertEquals(account.account, info.getUserName());
        assertEquals(AppState.getInstance().getUserSession().getId(), info.getSession());
        // The uid string must arrive as an int under "circleUserId" in the extras.
        assertEquals(Integer.parseInt(account.uid), info.getExtraPamas().getInt("circleUserId"));
        assertTrue(MobileAnalysis.getInstance().handed.contains("url:/duobao_newclient_login.html 200"));
        assertTrue(service(AppInfoService.class).getUserAgent().contains(" channel/" + AppConfig.getChannel() + " "));
        onlineConfig("cs_phone", "05710000000");
        assertEquals("05710000000", service(OnlineConfigService.class).getOnlineConfigByKey("cs_phone"));
        GlobalCacheService cache = service(GlobalCacheService.class);
        cache.put("key_hyg_custom_frag", 1);
        // assertSame with 1 works because autoboxing reuses the cached Integer for small values.
        // getAndClean must return the stored object and remove it, so the following get returns
        // null.
        assertSame(1, cache.getAndClean("key_hyg_custom_frag"));
        assertNull(cache.get("key_hyg_custom_frag"));
    }

    @Test
    public void whiteListBitsOpenThePayChannels() {
        SessionInfoService session = service(SessionInfoService.class);
        // At the start, all three pay channels are open for the new user.
        assertTrue(session.isDuobaoAlipayWhite() && session.isDuobaoWXWhite() && session.isDuobaoNowWhite());
        // Changes the server-side account, then refreshAccount reloads it; with "3", only
        // isDuobaoAlipayWhite stays true.
        account.whiteList = "3";
        account.nickName = "w" + account.uid;
        boolean[] done = {false};
        service(LotteryService.class).refreshAccount(result -> done[0] = true);
        // The callback sets done, and await holds until it does, so the flags are read only after
        // the refresh.
        await(() -> done[0]);
        assertTrue(session.isDuobaoAlipayWhite());
        assertFalse(session.isDuobaoWXWhite());
        assertFalse(session.isDuobaoNowWhite());
        // Setting "wx_pay_disabled_be4_applied" to "0" turns isDuobaoWXWhite back on even though
        // the white list lacks that channel.
        onlineConfig("wx_pay_disabled_be4_applied", "0");
        assertTrue(session.isDuobaoWXWhite());
    }

    @Test
    public void pluginLogoutWithoutTheLoginPluginDoesNothing() {
        // Reaches the framework's private bundle map. Removing and stopping the login bundle makes
        // getLoginService return null.
        Map<String, Bundle> bundles = ReflectionHelpers.getField(FrameworkFactory.getInstance().getFramework(), "bundles");
        bundles.remove("com.netease.plugin.login").stop();
        assertNull(AppState.getInstance().getLoginService());
        // Passes as long as the call throws nothing.
        service(LotteryService.class).logoutForPlugin();
    }

    @Test
    public void requestTimingTakesConcurrentRequests() throws Exception {
        // Four threads each push 2000 requests through one interceptor. Future.get rethrows any
        // worker exception wrapped in ExecutionException, so the test passes only if every run
        // finishes cleanly within 60 seconds.
        RequestTimingInterceptor timing = new RequestTimingInterceptor(ThirdLibServiceImpl.getInstance());
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Object>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            runs.add(threads.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    HttpContext context = new BasicHttpContext();
                    context.setAttribute("http.cookie-origin", new CookieOrigin("127.0.0.1", 80, "/a.html", false));
                    timing.process(new BasicHttpRequest("GET", "/a.html"), context);
                }
                return null;
            }));
        }
        for (Future<Object> run : runs) {
            run.get(60, TimeUnit.SECONDS);
        }
        threads.shutdown();
    }

    @Test
    public void analyticsGetOnlyWhatIsSwitchedOnAndNotEmpty() {
        long now = System.currentTimeMillis();
        // "on" expires a minute from now and "off" expired a millisecond ago, so only the tag "on"
        // counts as switched on.
        RuntimeEnvironment.getApplication().getSharedPreferences("log_switch", Context.MODE_PRIVATE).edit()
                .putLong("on", now + 60000).putLong("off", now - 1).commit();
        List<String> handed = MobileAnalysis.getInstance().handed;
        // handed is a shared list that already holds entries from sign-in, so it is cleared before
        // the checks.
        handed.clear();
        service(MobileAnalysisService.class).sendCustomLog("on", "a");
        service(MobileAnalysisService.class).sendCustomLog("off", "b");
        // The empty event must be dropped, while "c" is passed on as "ev:c".
        service(EventWatcherService.class).addEvent("ev", (CharSequence) "");
        service(EventWatcherService.class).addEvent("ev", (CharSequence) "c");
        String deviceId = AppState.getInstance().getDeviceInfo().getDeviceId();
        // A custom log reaches analytics as "log:DIAG_LOG:<device id>::_::<tag>::_::<text>".
        assertTrue(handed.contains("log:DIAG_LOG:" + deviceId + "::_::on::_::a"));
        assertFalse(handed.toString().contains("::_::off::_::"));
        assertTrue(handed.contains("ev:c"));
        assertFalse(handed.contains("ev:"));
    }
}

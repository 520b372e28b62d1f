/*
 * Exercises EventBroadcastReceiver. Reinstalling a bundled plug-in must hand the host's objects to
 * the new plug-in instance. A lucky-buy update must rebuild the hall tab in MainActivity.
 * Connectivity and DNS-switch broadcasts must toggle AppState's HTTP DNS flag. The receiver must
 * be registered exactly once and not exported. update is the shared step: it triggers the plug-in
 * install and idles the looper so the receiver has run before any assertion.
 */
package com.sydator.happybuy.context;

import static com.sydator.happybuy.Screens.started;
import static com.sydator.happybuy.context.UriRoutingTest.shownRoute;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.netease.plugin.login.serviceimpl.LoginServiceImpl;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;
import com.netease.tech.plugin.core.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.spark.apkplug.service.AsyncEventListener;
import org.spark.apkplug.service.BundleManagerService;

import stubs.plugins.WebContainerPlugin;

/** Plug-in install/update and network broadcasts handled by EventBroadcastReceiver. */
public class EventBroadcastReceiverTest extends AppTestCase {

    /** Installs the shipped plug-in again through the bundle manager: an update of a running one. */
    static void update(String name) {
        // The bundle info of the already installed plug-in is passed back to
        // installRemoteBundlePackage, so the install replaces the same bundle.
        BundleManagerService manager = PluginLoader.getService();
        manager.installRemoteBundlePackage(manager.getBundleInfo(name), new AsyncEventListener() {
            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onFinish(int code) {
                // Fails the test from inside the callback if the reinstall reports anything but
                // SUCCESS.
                assertEquals(BundleManagerService.SUCCESS, code);
            }
        });
        // Idling the main looper runs the install broadcasts and the receiver's handling before
        // update returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pluginUpdatesRegisterAgainWhatTheHostGaveThem() throws Exception {
        JSPluginService before = AppState.getInstance().getJsPluginService();
        update("com.netease.plugin.webcontainer");
        WebContainerPlugin web = (WebContainerPlugin) AppState.getInstance().getJsPluginService();
        // A different JS plug-in service object shows the new instance was picked up. The account
        // onCookieFinished call returning true shows the host's handler was registered with it
        // again.
        assertNotSame(before, web);
        assertTrue(web.execute(null, "account", "onCookieFinished", new LDJSParams(new JSONObject()), null));

        update("com.netease.plugin.login");
        // The login plug-in's URS login callback is set again after its update, so the host handed
        // it to the new instance.
        assertNotNull(((LoginServiceImpl) AppState.getInstance().getLoginService()).getURSLoginCallback());
    }

    @Test
    public void luckyBuyUpdateRebuildsTheHallTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent().putExtra("URL", "nteshappybuy://hyg_hall"));
        Fragment hall = main.get().getSupportFragmentManager().findFragmentByTag("nteshappybuy://hyg_hall");
        // Earlier starts are forgotten so started() returns only what the update itself triggers.
        Screens.forgetStarted();
        update("com.netease.plugin.luckybuy");
        assertEquals("nteshappybuy://hyg_hall", started().getStringExtra("URL"));
        assertEquals("hyg_hall", shownRoute(main.get()));
        // The fragment under the hall tag is a new instance, so the tab was rebuilt rather than
        // kept.
        assertNotSame(hall, main.get().getSupportFragmentManager().findFragmentByTag("nteshappybuy://hyg_hall"));
    }

    @Test
    public void networkChangesAndTheSwitchRunTheDnsCheck() {
        // With dns_feedback stored as "1", a connectivity change turns HTTP DNS on. The switch
        // broadcast carrying "0" turns it off again.
        Screens.prefs().putString("dns_feedback", "1");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(AppState.getInstance().getUseHttpDns());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent.action.CHECK_DNS_SWITCH").putExtra("switch", "0"));
        ShadowLooper.idleMainLooper();
        assertFalse(AppState.getInstance().getUseHttpDns());
    }

    @Test
    public void onlyTheAppAndTheSystemReachTheReceiver() {
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof EventBroadcastReceiver) {
                // RECEIVER_NOT_EXPORTED must be among the registration flags, so only the app
                // itself and the system can deliver to it.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
                receivers++;
            }
        }
        // Exactly one registration, so each broadcast is handled once.
        assertEquals(1, receivers);
    }
}

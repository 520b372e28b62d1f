package com.sydator.happybuy.context;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.activities.HygIdentityActivity;
import com.sydator.happybuy.activities.LuckyBuyAwardShareActivity;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

/** Links through AppUtils.openUri → UIBus → AppUriRouter, the plug-in routers and HappyBuyUriRouter. */
public class UriRoutingTest extends LoggedInTestCase {

    @Before
    public void setUp() {
        forgetStartedScreens();
    }

    public static void forgetStartedScreens() {
        while (next() != null) {
        }
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the link and returns the screen it started, checking its class. */
    public static Intent open(String link, Class<?> screen) {
        assertTrue(link, AppUtils.openUri(link, null));
        Intent intent = next();
        assertNotNull(link, intent);
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void hostRoutesOpenTheirScreens() {
        Intent login = open("login?backUri=" + Uri.encode("nteshappybuy://hyg_hall"), LoginActivity.class);
        assertEquals("nteshappybuy://hyg_hall", login.getStringExtra("backUri"));
        assertTrue(login.getBooleanExtra("pop_keyboard", false));

        Intent award = open("hyg_awardAnimation?period=12&awardName=Car&autoShare=1", LuckyBuyAwardShareActivity.class);
        assertEquals("Car", award.getStringExtra("awardName"));
        assertTrue(award.getBooleanExtra("autoShare", false));

        String page = "http://" + StubServers.api.getHost() + "/page.html";
        assertEquals(page, open("openhttp?url=" + Uri.encode(page), WebViewActivity.class).getStringExtra("url"));

        ShareServiceImpl.getInstance().clear();
        assertTrue(open("share?title=Prize&jumpurl=" + Uri.encode(page), ShareActivity.class).getStringExtra("ShareBean").contains(page));

        open("hyg_myIdentity", HygIdentityActivity.class);
        AppState.getInstance().getLoginService().logout();
        open("hyg_myIdentity", LoginActivity.class);
    }

    @Test
    public void pushLinkSelectsItsTabAndLinksNoRouterTakesOpenNothing() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        forgetStartedScreens();
        Uri link = Uri.parse("nteshappybuy://hyg_latestPublish");
        assertTrue(Robolectric.buildActivity(com.netease.caipiao.common.activities.MainActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get().isFinishing());
        Intent forwarded = next();
        assertEquals(link, forwarded.getData());
        main.newIntent(forwarded);
        Intent tab = next();
        assertEquals(link.toString(), tab.getStringExtra("URL"));
        main.newIntent(tab);
        assertEquals("hyg_latestPublish", shownRoute(main.get()));

        assertFalse(AppUtils.openUri("hyg_unknown", null));
        assertFalse(AppUtils.openUri("hyg_userPage", null));
        assertTrue(AppUtils.openUri("hyg_awardAnimation?period=12", null));
        assertNull(next());
        assertEquals("nteshappybuy://hyg_userPage?isMyPage=1", open("hyg_userPage?isMyPage=1", MainActivity.class).getStringExtra("URL"));
        // http goes to the web container's router (priority 0) before HappyBuyUriRouter's catch-all (-1000)
        open("http://" + StubServers.api.getHost() + "/page.html", WebViewActivity.class);
    }

    static String shownRoute(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f.getArguments() != null) {
                return f.getArguments().getString("route");
            }
        }
        return null;
    }
}

/*
 * Drives links through AppUtils.openUri and reads back the screen they started via
 * Screens.started(), checking the target class and the extras each route passes on. Recorded
 * starts are shared across tests, so setUp clears them first. Further tests cover a VIEW link
 * arriving at the lottery MainActivity, which is forwarded to the app's MainActivity and selects a
 * tab. They also cover links no router accepts, and an openhttp link whose url is not a web page.
 */
package com.sydator.happybuy.context;

import static com.sydator.happybuy.Screens.started;
import static com.sydator.happybuy.Screens.startedShare;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.sharelib.service.ShareBean;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.HygIdentityActivity;
import com.sydator.happybuy.activities.LuckyBuyAwardShareActivity;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

/** Links through AppUtils.openUri → UIBus → AppUriRouter, the plug-in routers and HappyBuyUriRouter. */
public class UriRoutingTest extends LoggedInTestCase {

    @Before
    public void setUp() {
        // Without this, a start left over from an earlier test would be returned by started() and
        // could satisfy the assertions.
        Screens.forgetStarted();
    }

    /** Opens the link and returns the screen it started, checking its class. */
    public static Intent open(String link, Class<?> screen) {
        // openUri must report true, meaning some router took the link. The link is the message on
        // every assert, so a failure names its route.
        assertTrue(link, AppUtils.openUri(link, null));
        Intent intent = started();
        assertNotNull(link, intent);
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void hostRoutesOpenTheirScreens() {
        // The backUri is encoded so that its own "://" does not merge into the login link's query;
        // the extra must come back decoded and unchanged.
        Intent login = open("login?backUri=" + Uri.encode("nteshappybuy://hyg_hall"), LoginActivity.class);
        assertEquals("nteshappybuy://hyg_hall", login.getStringExtra("backUri"));
        assertTrue(login.getBooleanExtra("pop_keyboard", false));

        Intent award = open("hyg_awardAnimation?period=12&awardName=Car&autoShare=1", LuckyBuyAwardShareActivity.class);
        assertEquals("Car", award.getStringExtra("awardName"));
        assertTrue(award.getBooleanExtra("autoShare", false));

        String page = "http://" + StubServers.api.getHost() + "/page.html";
        assertEquals(page, open("openhttp?url=" + Uri.encode(page), WebViewActivity.class).getStringExtra("url"));

        // The share route starts no ordinary screen; its ShareBean is read back through
        // startedShare() instead.
        assertTrue(AppUtils.openUri("share?title=T&content=C&jumpurl=" + Uri.encode(page) + "&imageUrl=http%3A%2F%2Fi", null));
        ShareBean share = startedShare();
        assertEquals("T", share.shareTitle);
        assertEquals("C", share.shareContent);
        assertEquals(page, share.shareUrl);
        assertEquals("http://i", share.shareLogo);

        open("hyg_myIdentity", HygIdentityActivity.class);
        // After logout the same identity link must route to the login screen instead.
        AppState.getInstance().getLoginService().logout();
        open("hyg_myIdentity", LoginActivity.class);
    }

    @Test
    public void openhttpOpensTheWebPageAsSentAndNothingElse() {
        // The page carries an encoded "%2B" to check that the url extra is handed on exactly as
        // sent, not decoded a second time.
        String page = "http://" + StubServers.api.getHost() + "/page.html?q=a%2Bb";
        assertEquals(page, open("openhttp?url=" + Uri.encode(page), WebViewActivity.class).getStringExtra("url"));

        // A url in the app's own scheme must not be opened by openhttp, so nothing may be started.
        AppUtils.openUri("openhttp?url=" + Uri.encode("nteshappybuy://login"), null);
        assertNull(started());
    }

    @Test
    public void pushLinkSelectsItsTabAndLinksNoRouterTakesOpenNothing() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the start made while MainActivity was set up, so that started() returns only the
        // forwarded intent.
        Screens.forgetStarted();
        Uri link = Uri.parse("nteshappybuy://hyg_latestPublish");
        // The lottery MainActivity receives the VIEW link and must be finishing right after setup,
        // having forwarded it.
        assertTrue(Robolectric.buildActivity(com.netease.caipiao.common.activities.MainActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get().isFinishing());
        Intent forwarded = started();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getData());
        // Delivering the forwarded intent makes MainActivity start another intent carrying the
        // link string in "URL". Delivering that one shows the tab, which is checked through the
        // visible fragment's "route" argument.
        main.newIntent(forwarded);
        Intent tab = started();
        assertEquals(link.toString(), tab.getStringExtra("URL"));
        main.newIntent(tab);
        assertEquals("hyg_latestPublish", shownRoute(main.get()));

        // An unknown route, and userPage without isMyPage, are both refused. awardAnimation with
        // only a period is taken (true) yet starts nothing.
        assertFalse(AppUtils.openUri("hyg_unknown", null));
        assertFalse(AppUtils.openUri("hyg_userPage", null));
        assertTrue(AppUtils.openUri("hyg_awardAnimation?period=12", null));
        assertNull(started());
        // With isMyPage=1, the route goes to MainActivity with the full scheme-prefixed link in
        // "URL".
        assertEquals("nteshappybuy://hyg_userPage?isMyPage=1", open("hyg_userPage?isMyPage=1", MainActivity.class).getStringExtra("URL"));
        // http goes to the web container's router (priority 0) before HappyBuyUriRouter's catch-all (-1000)
        open("http://" + StubServers.api.getHost() + "/page.html", WebViewActivity.class);
    }

    static String shownRoute(MainActivity main) {
        // Runs queued transactions first, so a tab switch made by newIntent is already visible.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the route of the first visible fragment that has arguments, or null when
            // none qualifies.
            if (f != null && f.isVisible() && f.getArguments() != null) {
                return f.getArguments().getString("route");
            }
        }
        return null;
    }
}

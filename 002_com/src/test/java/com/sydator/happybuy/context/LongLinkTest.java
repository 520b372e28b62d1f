/*
 * Runs the long-link push path end to end against the stub push server. In the foreground the app
 * logs in and subscribes to the user topic and the remote-command topic. In the background it
 * closes the connection. Published messages are routed by msgType to the award and coupon screens,
 * the lucky-buy plug-in, a pop-up screen or the remote-command plug-in. Each test starts from
 * bringToFront, which resets the popup singletons and forces a background-to-foreground cycle so a
 * fresh connection exists. client finds that connection by device id; push publishes and returns
 * the next started screen; opened skips screens until one of the given class.
 */
package com.sydator.happybuy.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.netease.pluginremotecommand.service.RemoteCmdManagerService;
import com.netease.pushcenter.host.PushCenterClient;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.AboutActivity;
import com.sydator.happybuy.activities.LongLinkActivity;
import com.sydator.happybuy.activities.LuckyBuyAwardShareActivity;
import com.sydator.happybuy.activities.LuckyBuyCouponActivity;
import com.sydator.happybuy.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.plugins.LuckyBuyPlugin;
import stubs.plugins.RemoteCommandPlugin;
import stubs.server.PushServer;
import stubs.server.StubServers;

public class LongLinkTest extends LoggedInTestCase {
    /**
     * The screen that keeps the app in front. A test stops it to send the app to the background.
     */
    private ActivityController<AboutActivity> front;

    /** The app goes to the background (link closed), then comes back with its first screen after the splash; no popup left from earlier tests. */
    @Before
    public void bringToFront() {
        // The popup singletons outlive a test. Clearing them keeps an award or coupon left from an
        // earlier test from holding back the next one.
        LuckyBuyAwardReceiver.getInstance().setAnimating(false);
        LuckyBuyCouponReceiver.getInstance().setCouponShowing(false);
        PopupState.getInstance().setAwaitingAward(false);
        PopupState.getInstance().setSuppressed(false);
        // Setting the foreground flag and zeroing the activity count lets onAppStop run as if the
        // last screen had just stopped. The wait then confirms the server saw the connection
        // close.
        AppState.isForeground = true;
        HappyBuy.activityCount.set(0);
        AppState.getInstance().getApp().onAppStop();
        assertTrue(Screens.until(() -> client() == null));
        front = Robolectric.buildActivity(AboutActivity.class).setup();
        // Both subscriptions are awaited, the user topic and the remote-command topic, so messages
        // published after setup reach the app.
        assertTrue(Screens.until(() -> client() != null && client().subscriptions.size() == 2));
        // Starts made during setup are dropped so next() sees only what the messages open.
        Screens.forgetStarted();
    }

    /** This device's newest connection on the long-link server (earlier app instances of the test run may still hold theirs). */
    static PushServer.Client client() {
        // The push-center id for this package is the device id the server records. The loop keeps
        // the last match, the newest connection, and returns null when none is open.
        String cid = PushCenterClient.getInstance().getOrCreateId(AppState.getInstance().getApp(), AppState.getInstance().getApp().getPackageName());
        PushServer.Client latest = null;
        for (PushServer.Client c : StubServers.push.clients) {
            if (cid.equals(c.deviceId)) {
                latest = c;
            }
        }
        return latest;
    }

    /**
     * Builds a JSON string from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    static String json(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    static String message(int type, String content) throws Exception {
        // The nanoTime suffix gives each message its own msgId, so no two messages share an id.
        return json("msgId", "m" + System.nanoTime(), "msgType", type, "content", content);
    }

    /** Publishes a message to the signed-in user's topic and returns the screen the app opens next. */
    static Intent push(int type, String content) throws Exception {
        // The publish must reach exactly one subscriber, this device's connection, before the test
        // waits for a screen.
        assertEquals(1, StubServers.push.publish("HYG", USER, message(type, content)));
        return Screens.next();
    }

    /** The next screen of the given kind the app opens (within 10 s). */
    static Intent opened(Class<?> screen) {
        // Returns null once next() runs out, which ends the loop.
        for (Intent next = Screens.next(); next != null; next = Screens.next()) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    static LuckyBuyPlugin luckyBuy() {
        return (LuckyBuyPlugin) PluginLoader.getService(com.netease.plugin.luckybuy.service.LuckyBuyFragmentService.class.getName());
    }

    @Test
    public void logsInAndSubscribesInForegroundAndUnsubscribesAndClosesInBackground() {
        PushServer.Client c = client();
        assertEquals(4, c.productCode);
        assertEquals(c.deviceId, c.token);
        // Subscription keys join a number, the topic name and the account with slashes. The
        // remote-command topic has no account, so its key ends in the literal null.
        assertTrue(c.subscriptions.containsKey("3/HYG/" + USER));
        assertTrue(c.subscriptions.containsKey("2/RemoteCommand/null"));
        front.pause().stop();
        assertTrue(Screens.until(() -> client() == null));
    }

    @Test
    public void messagesReachTheirScreensAndReceivers() throws Exception {
        // Type 1 carries an award. The unique period keeps it from counting as an award already
        // seen.
        Intent award = push(1, json("accountId", USER, "period", "p" + System.nanoTime(), "productId", "7", "awardName", "手机", "awardInfoPeriod", "第101期", "awardInfoCount", "2次", "checkUrl", ""));
        ActivityController<LuckyBuyAwardShareActivity> shown = Screens.open(award);
        // The period label is awardInfoPeriod and awardInfoCount joined by a space.
        assertEquals("第101期 2次", ((TextView) shown.get().findViewById(R.id.period)).getText().toString());
        assertEquals("手机", ((TextView) shown.get().findViewById(R.id.award_name)).getText().toString());
        // Window focus is given first, then the loop waits for the button row to become visible.
        shown.windowFocusChanged(true);
        assertTrue(Screens.until(() -> shown.get().findViewById(R.id.button_ll).getVisibility() == View.VISIBLE));
        shown.pause().stop().destroy();

        // A type-2 coupon is first held pending. Starting MainActivity then makes the app open the
        // coupon screen with that coupon's id.
        assertEquals(1, StubServers.push.publish("HYG", USER, message(2, json("accountId", USER, "couponId", "c1"))));
        Screens.until(() -> LuckyBuyCouponReceiver.getInstance().getPendingShow());
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent coupon = opened(LuckyBuyCouponActivity.class);
        assertEquals("c1", coupon.getStringExtra("couponId"));
        ActivityController<LuckyBuyCouponActivity> couponScreen = Screens.open(coupon);
        couponScreen.windowFocusChanged(true);
        View take = couponScreen.get().findViewById(R.id.coupon_button);
        assertTrue(Screens.until(() -> take.getVisibility() == View.VISIBLE));
        take.performClick();
        // Taking the coupon makes the lucky-buy plug-in open the coupon URI, which is recorded
        // last in its opened list.
        assertEquals(Uri.parse("nteshappybuy://hyg_coupon"), luckyBuy().opened.get(luckyBuy().opened.size() - 1));
        couponScreen.pause().stop();
        // After the coupon screen stops, another coupon opens a screen straight away with its own
        // id.
        assertEquals("c2", push(2, json("accountId", USER, "couponId", "c2")).getStringExtra("couponId"));

        int opened = luckyBuy().opened.size();
        String order = "o" + System.nanoTime();
        // Type 3 opens no screen; it goes to the lucky-buy plug-in as an auto-participation URI.
        // Status 0 arrives as partiStatus=1, and the title arrives as partiMessage.
        StubServers.push.publish("HYG", USER, message(3, json("accountId", USER, "payOrderId", order, "title", "已自动参与", "status", 0)));
        assertTrue(Screens.until(() -> luckyBuy().opened.size() > opened));
        assertEquals(Uri.parse("ntescaipiao://hyg_autoparti?payOrderId=" + order + "&partiStatus=1&partiMessage=已自动参与"), luckyBuy().opened.get(opened));

        // Type 4 carries an image and a link, type 5 a title and text. Both open a screen that
        // keeps msgType, and type 5's screen is LongLinkActivity.
        Intent pic = push(4, json("imgUrl", "http://" + StubServers.api.getHost() + "/img/a.png", "url", "nteshappybuy://hyg_hall"));
        assertEquals(4, pic.getIntExtra("msgType", 0));
        Intent text = push(5, json("title", "公告", "content", "内容"));
        assertEquals(LongLinkActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(5, text.getIntExtra("msgType", 0));

        RemoteCommandPlugin remote = (RemoteCommandPlugin) PluginLoader.getService(RemoteCmdManagerService.class.getName());
        // Remote-command text goes on the RemoteCommand topic with no account and reaches the
        // plug-in unchanged.
        assertEquals(1, StubServers.push.publish("RemoteCommand", null, "reload"));
        assertTrue(Screens.until(() -> remote.commands.contains("reload")));
    }

    @Test
    public void messagesForAnotherAccountOrSeenBeforeAreDropped() throws Exception {
        // The unique period and order keep these messages from matching ones handled in other
        // tests.
        String other = "other@163.com", period = "p" + System.nanoTime(), order = "o" + System.nanoTime();
        int opened = luckyBuy().opened.size();
        // Messages of types 1 to 3 for another account must produce nothing.
        StubServers.push.publish("HYG", USER, message(1, json("accountId", other, "period", "x" + period, "productId", "1", "awardName", "a", "awardInfoPeriod", "1")));
        StubServers.push.publish("HYG", USER, message(2, json("accountId", other, "couponId", "c" + period)));
        StubServers.push.publish("HYG", USER, message(3, json("accountId", other, "payOrderId", "x" + order, "title", "t", "status", 1)));
        String award = json("accountId", USER, "period", period, "productId", "1", "awardName", "a", "awardInfoPeriod", "1");
        // The award is shown once. Publishing the same period again, and the same order twice,
        // must then be dropped as already seen.
        Screens.open(push(1, award)).pause().stop().destroy();
        StubServers.push.publish("HYG", USER, message(1, award));
        StubServers.push.publish("HYG", USER, message(3, json("accountId", USER, "payOrderId", order, "title", "t", "status", 1)));
        StubServers.push.publish("HYG", USER, message(3, json("accountId", USER, "payOrderId", order, "title", "t", "status", 1)));
        // The type-5 message closes the sequence, and waiting for its screen gives the earlier
        // messages time to be handled. After that exactly one auto-participation open, for the
        // first of the two identical orders, must be recorded.
        assertEquals(LongLinkActivity.class.getName(), push(5, json("title", "t", "content", "c")).getComponent().getClassName());
        assertEquals(opened + 1, luckyBuy().opened.size());
        // Any coupon held must belong to USER, since the other account's coupon was dropped.
        assertTrue(LuckyBuyCouponReceiver.getInstance().getCoupon() == null || USER.equals(LuckyBuyCouponReceiver.getInstance().getCoupon().getAccountId()));
    }

    @Test
    public void logOutUnsubscribesTheAccountTopicOnly() {
        AppState.getInstance().getLoginService().logout();
        // The connection stays open after logout: the same client loses only the account topic and
        // keeps the remote-command subscription.
        assertTrue(Screens.until(() -> !client().subscriptions.containsKey("3/HYG/" + USER)));
        assertTrue(client().subscriptions.containsKey("2/RemoteCommand/null"));
    }
}

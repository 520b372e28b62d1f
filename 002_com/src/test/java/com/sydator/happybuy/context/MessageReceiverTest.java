/*
 * Sends the push center's two broadcast actions straight to the app and reads the resulting
 * notifications from Robolectric's NotificationManager shadow. The first test taps a notification
 * in the background and then in the foreground, following it to a WebViewActivity with the
 * notice's uri. The second shows which notices in a batch are skipped, how notification ids
 * advance and where the last id is stored, and that the system-notice setting turns notifications
 * off.
 */
package com.sydator.happybuy.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.types.beans.LuckyBuyAward;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.plugins.WebViewActivity;

public class MessageReceiverTest extends AppTestCase {
    static final String PLAIN = "com.netease.tech.pushcenter.intent.RECEIVER", AES = "com.netease.tech.pushcenter.intent.encript.RECEIVER";
    static final String PAGE = "http://127.0.0.1/push.html";

    /** Sends the push center's broadcast and returns the notifications. */
    static ShadowNotificationManager receive(String action, String from, String... messages) {
        Context app = RuntimeEnvironment.getApplication();
        // The messages travel as a String array extra. Idling the looper runs the receiver before
        // the shadow is read.
        app.sendBroadcast(new Intent(action).putExtra("from", from).putExtra("pushmessages", messages));
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String notice(String id, String... more) throws Exception {
        // Fixed id, title, message and uri pairs, followed by three empty key-value slots that
        // more fills from index 8, so more may hold at most three pairs. Unfilled slots put an
        // empty key, and later puts of that key overwrite earlier ones.
        String[] pairs = {"id", id, "title", "标题" + id, "message", "消息" + id, "uri", PAGE, "", "", "", "", "", ""};
        System.arraycopy(more, 0, pairs, 8, more.length);
        return LongLinkTest.json((Object[]) pairs);
    }

    @Test
    public void pushShowsANotificationThatOpensItsUriWhenTapped() throws Exception {
        AppState.isForeground = false;
        // In the background the notice is shown as id 1001. Its tap opens MainActivity with the
        // uri as data, which then forwards it to a WebViewActivity.
        Notification n = receive(PLAIN, null, notice("1")).getNotification(1001);
        assertEquals("标题1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("消息1", n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent tap = Screens.next();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(PAGE, tap.getDataString());
        Screens.open(tap);
        assertEquals(PAGE, LongLinkTest.opened(WebViewActivity.class).getStringExtra("url"));

        AppState.isForeground = true;
        // In the foreground a tap on the second notice still ends in a WebViewActivity with the
        // same url once the looper is idled.
        receive(AES, "pushcenter_2", notice("2")).getNotification(1002).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, LongLinkTest.opened(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void onlyNewNoticesAmongTheLastFiveAreShown() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A notice sent from pushcenter_2 in this state produces no notification at all.
        assertEquals(0, receive(PLAIN, "pushcenter_2", notice("0")).size());
        prefs.edit().putBoolean("PREFERENCE_KEY_SETTING_PUSH_AWARD_NOTICE", false).commit();
        LuckyBuyAwardReceiver.getInstance().addAward(new LuckyBuyAward("held", "9", "a", "1", "1", null));
        String order = "o" + System.nanoTime();
        AutoPartiManager.getInstance().getHandledOrders().add(order);
        // Only the last five of the seven notices count. Among them, the circle-tagged notice, the
        // award already held and the order already handled are skipped, leaving 6 and 7 as ids
        // 1004 and 1005.
        ShadowNotificationManager shown = receive(PLAIN, null, notice("1"), notice("2"), notice("3", "msgTag", "circle"),
                notice("4", "msgTag", "欢乐购中奖", "period", "held", "productId", "9"), notice("5", "msgTag", "自动参与推送消息", "payOrderId", order),
                notice("6", "msgTag", "欢乐购中奖", "period", "new", "productId", "9"), notice("7"));
        assertEquals(2, shown.size());
        assertEquals("标题6", shown.getNotification(1004).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("标题7", shown.getNotification(1005).extras.getString(Notification.EXTRA_TITLE));
        // The last id used is stored under push_notification_id, so the next notice continues from
        // it.
        assertEquals(1005, prefs.getInt("push_notification_id", 0));

        prefs.edit().putBoolean("setting_push_system_notice", false).commit();
        // With setting_push_system_notice off, a plain notice is not shown, so the next id, 1006,
        // stays empty.
        assertNull(receive(PLAIN, null, notice("8")).getNotification(1006));
    }
}

/*
 * Checks that the refresh-account broadcast makes the app reload the signed-in account from the
 * stub server. The outcome is reported as an AccountRefreshMessage on the default EventBus. The
 * test object registers itself before each test and unregisters after, collecting each message's
 * success flag in refreshes.
 */
package com.sydator.happybuy.context;

import static com.sydator.happybuy.Screens.await;
import static com.sydator.happybuy.Screens.broadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.server.AppApiServer;

/** Account refresh through the refresh broadcast (the plug-ins' LotteryService.refreshAccount: HostServicesTest). */
public class AccountRefreshTest extends AppTestCase {
    /**
     * Copy-on-write, so the list can take additions from a delivering thread while the test thread
     * reads it.
     */
    public final List<Boolean> refreshes = new CopyOnWriteArrayList<Boolean>();

    /**
     * EventBus finds this handler by its onEvent name and parameter type. Each message appends
     * true or false in the order of arrival.
     */
    public void onEvent(AccountRefreshMessage message) {
        refreshes.add(message.isRefreshSuccess());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void refreshBroadcastUpdatesTheSessionAndTellsTheApp() {
        AppApiServer.Account account = LoggedInTestCase.signIn(LoggedInTestCase.USER);
        // The server-side balance is changed after sign-in, so the new value can only have come
        // from the refresh.
        account.amount = "12.50";
        AppUtils.sendBroadcastAction(NotificationHelper.refreshAccountAction);
        await(() -> !refreshes.isEmpty());
        assertEquals(Arrays.asList(true), refreshes);
        // BigDecimal.equals compares scale too, so the session must hold exactly 12.50, not 12.5.
        assertEquals(new BigDecimal("12.50"), AppState.getInstance().getUserSession().getAvailableMoney());
        assertTrue(broadcast("HOST_user_info_update"));
    }

    @Test
    public void refreshWhileSignedOutFailsWithoutAsking() {
        AppUtils.sendBroadcastAction(NotificationHelper.refreshAccountAction);
        // While signed out no server reply is awaited. Idling the main looper is enough to deliver
        // a single failure, and no user-info broadcast follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), refreshes);
        assertFalse(broadcast("HOST_user_info_update"));
    }
}

package com.sydator.happybuy.context;

import static com.sydator.happybuy.LoggedInTestCase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.server.AppApiServer;

/** Account refresh: the refresh broadcast and the plug-ins' LotteryService.refreshAccount. */
public class AccountRefreshTest extends AppTestCase {
    public final List<Boolean> refreshes = new CopyOnWriteArrayList<Boolean>();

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

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void refreshBroadcastUpdatesTheSessionAndTellsTheApp() {
        AppApiServer.Account account = LoggedInTestCase.signIn(LoggedInTestCase.USER);
        account.amount = "12.50";
        AppUtils.sendBroadcastAction(NotificationHelper.refreshAccountAction);
        await(() -> !refreshes.isEmpty());
        assertEquals(Arrays.asList(true), refreshes);
        assertEquals(new BigDecimal("12.50"), AppState.getInstance().getUserSession().getAvailableMoney());
        assertTrue(broadcasts().contains("HOST_user_info_update"));
    }

    @Test
    public void refreshWhileSignedOutFailsWithoutAsking() {
        AppUtils.sendBroadcastAction(NotificationHelper.refreshAccountAction);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), refreshes);
        assertFalse(broadcasts().contains("HOST_user_info_update"));
    }

    @Test
    public void pluginRefreshUpdatesTheSession() {
        AppApiServer.Account account = LoggedInTestCase.signIn(LoggedInTestCase.USER);
        account.amount = "3.00";
        boolean[] done = {false};
        ((LotteryService) PluginLoader.getService(LotteryService.class.getName())).refreshAccount(result -> done[0] = true);
        await(() -> done[0]);
        assertEquals(new BigDecimal("3.00"), AppState.getInstance().getUserSession().getAvailableMoney());
    }
}

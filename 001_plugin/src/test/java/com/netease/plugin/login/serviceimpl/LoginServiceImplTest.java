package com.netease.plugin.login.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.plugin.login.LoginTestCase;
import com.sydator.happybuy.LoggedInTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import plugin.login.LoginManager;
import stubs.server.StubServers;

public class LoginServiceImplTest extends LoginTestCase {

    /** {code, ticket} of one exchangeTicket call. */
    private static Object[] exchangeTicket() {
        Object[] result = new Object[2];
        service().exchangeTicket(null, null, (code, ticket) -> {
            result[1] = ticket;
            result[0] = code;
        });
        LoggedInTestCase.await(() -> result[0] != null);
        return result;
    }

    @Test
    public void ticketForTheStoredToken() {
        logIn();
        Object[] result = exchangeTicket();
        assertEquals(200, result[0]);
        assertEquals(USER, StubServers.urs.tickets.get(result[1]));
    }

    @Test
    public void logOutClearsTokenAndTellsTheApp() {
        logIn();
        service().logout();
        assertEquals(0, service().getState());
        assertEquals("", LoginManager.getInstance().getURSToken());
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.netease.tech.intent.action.LOGGED_OUT".equals(sent.getAction());
        }
        assertTrue(told);
        assertFalse(service().autoLogin(false));
        Object[] ticket = exchangeTicket();
        assertEquals(420, ticket[0]);
        assertNull(ticket[1]);
    }
}

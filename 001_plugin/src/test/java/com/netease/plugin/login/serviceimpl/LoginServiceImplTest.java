/*
 * After a real sign-in, logout must reset the state and token, broadcast the logged-out action,
 * make autoLogin(false) fail and make the ticket exchange answer 420 with no ticket.
 */
package com.netease.plugin.login.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.plugin.login.LoginTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;

import plugin.login.LoginManager;

public class LoginServiceImplTest extends LoginTestCase {

    @Test
    public void logOutClearsTokenAndTellsTheApp() {
        logIn();
        service().logout();
        assertEquals(0, service().getState());
        assertEquals("", LoginManager.getInstance().getURSToken());
        assertTrue(Screens.broadcast("com.netease.tech.intent.action.LOGGED_OUT"));
        assertFalse(service().autoLogin(false));
        Object[] ticket = new Object[2];
        // The lambda writes into an array because captured locals must be effectively final. It
        // stores the ticket before the code because the await polls the code.
        service().exchangeTicket(null, null, (code, t) -> {
            ticket[1] = t;
            ticket[0] = code;
        });
        Screens.await(() -> ticket[0] != null);
        assertEquals(420, ticket[0]);
        assertNull(ticket[1]);
    }
}

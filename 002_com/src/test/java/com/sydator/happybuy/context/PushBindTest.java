/*
 * Checks that the app records this device's push binding on the stub API server at start-up, and
 * that it updates the account on that same binding as a user signs in and out. It also checks that
 * PushBindingHandler turns a bind reply's result code into success or failure. The first test
 * drives MainActivity, then sign-in and logout, and reads the server-side record each time through
 * binding(). The second test parses hand-built XML replies directly.
 */
package com.sydator.happybuy.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.netease.pushcenter.host.PushCenterClient;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.request.parser.PushBindingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Map;

import stubs.server.StubServers;

public class PushBindTest extends AppTestCase {

    /** This device's binding on the API server. */
    static Map<String, String> binding() {
        // The record is keyed by the device id from AppState, so this is null until the app has
        // bound; callers that dereference it must wait for the binding first.
        return StubServers.api.pushBindings.get(AppState.getInstance().getDeviceInfo().getDeviceId());
    }

    @Test
    public void bindsOnStartAndAgainOnLogInAndLogOut() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both the server record and the local "push_service_binded" flag must be present, because
        // the test waits on the two separately written results together before reading either.
        assertTrue(Screens.until(() -> binding() != null && PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("push_service_binded", false)));
        assertEquals(PushCenterClient.getInstance().getOrCreateId(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName()), binding().get("deviceToken"));
        // Before any sign-in, the binding carries no account.
        assertNull(binding().get("accountId"));

        String user = LoggedInTestCase.newUser();
        LoggedInTestCase.signIn(user);
        assertTrue(Screens.until(() -> user.equals(binding().get("accountId"))));
        AppState.getInstance().getLoginService().logout();
        // binding() is dereferenced here with no null check, so the record itself is expected to
        // stay and only its accountId to clear.
        assertTrue(Screens.until(() -> binding().get("accountId") == null));
    }

    @Test
    public void bindSucceedsOnlyWithItsOwnResultCodes() {
        for (String code : new String[]{"1", "-67", "-68", "100"}) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><lottery><result>" + code + "</result></lottery>";
            // The code is the assertion message, so a failing case names itself. For "1", "-67"
            // and "-68", isSuccessful() must be true; for "100" it must be false.
            assertEquals(code, !code.equals("100"), new PushBindingHandler().parseStream(new ByteArrayInputStream(xml.getBytes())).isSuccessful());
        }
    }
}

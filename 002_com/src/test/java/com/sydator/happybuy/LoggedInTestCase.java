/*
 * Base for tests that need a signed-in user. Before each test it adds the user with password
 * "secret" on StubServers.urs, fills in and submits LoginActivity, and waits until the login
 * service reports state 1. It then keeps the API server's account for that user in account.
 */
package com.sydator.happybuy;

import static com.sydator.happybuy.Screens.await;

import android.widget.EditText;

import com.netease.plugin.login.R;
import com.netease.plugin.login.activity.LoginActivity;
import com.sydator.happybuy.context.AppState;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.server.AppApiServer;
import stubs.server.StubServers;

/** An AppTestCase whose user signs in before each test through the login plug-in's own screen and the URS and API stand-ins. */
public abstract class LoggedInTestCase extends AppTestCase {
    public static final String USER = "account_user@163.com";
    /** The signed-in user's business account on the API stand-in. */
    protected AppApiServer.Account account;

    @Before
    public void logIn() {
        account = signIn(user());
    }

    /** The user to sign in; a test class that changes the user's server state signs in a new one each time. */
    protected String user() {
        return USER;
    }

    public static String newUser() {
        // nanoTime in base 36 gives a different name on each call, so each test gets an account no
        // earlier test has changed.
        return "u" + Long.toString(System.nanoTime(), 36) + "@163.com";
    }

    public static AppApiServer.Account signIn(String user) {
        StubServers.urs.addUser(user, "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account)).setText(user);
        ((EditText) login.findViewById(R.id.user_password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // await fails the test if the state is still not 1 after 10 s.
        await(() -> AppState.getInstance().getLoginService().getState() == 1);
        // The account object the API server holds, so tests can change the user's server state
        // directly.
        return StubServers.api.account(user);
    }
}

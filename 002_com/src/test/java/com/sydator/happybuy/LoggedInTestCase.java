package com.sydator.happybuy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.netease.plugin.login.R;
import com.netease.plugin.login.activity.LoginActivity;
import com.sydator.happybuy.context.AppState;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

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

    protected static String newUser() {
        return "u" + Long.toString(System.nanoTime(), 36) + "@163.com";
    }

    public static AppApiServer.Account signIn(String user) {
        StubServers.urs.addUser(user, "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account)).setText(user);
        ((EditText) login.findViewById(R.id.user_password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        await(() -> AppState.getInstance().getLoginService().getState() == 1);
        return StubServers.api.account(user);
    }

    /** Runs the main looper until the condition holds (background HTTP answers arrive there), at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

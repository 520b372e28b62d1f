/*
 * Base class for the login plug-in tests. It reaches LoginServiceImpl through AppState, opens the
 * login screen the way the host does, fills and submits that screen, checks and builds the next
 * started activity, reads toasts and encrypts result strings with the app key. Helpers only start
 * actions; tests wait for outcomes with Screens.await.
 */
package com.netease.plugin.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.login.serviceimpl.LoginServiceImpl;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.login.LotteryServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import plugin.login.LoginManager;
import plugin.login.UrsMessageCipher;

/** The login plug-in as the host reaches it: its LoginService from the framework, its screens as the service starts them. */
public abstract class LoginTestCase extends AppTestCase {
    protected static final String USER = "plugin_user@163.com";
    protected static final String PASSWORD = "secret";

    protected static LoginServiceImpl service() {
        // The cast throws ClassCastException if AppState holds another LoginService
        // implementation.
        return (LoginServiceImpl) AppState.getInstance().getLoginService();
    }

    /** Shows the login screen as the host does (LotteryService / autoLogin(true) through StartActivityService). */
    protected static LoginActivity showLoginScreen() {
        LotteryServiceImpl.getInstance().autoLogin();
        // autoLogin must start LoginActivity next; nextActivity asserts that before building it.
        return nextActivity(LoginActivity.class);
    }

    protected static void submit(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.user_account)).setText(account);
        ((EditText) screen.findViewById(R.id.user_password)).setText(password);
        // Returns right after the click, so callers must await any server result themselves.
        screen.findViewById(R.id.login).performClick();
    }

    /** A user signs in on the login screen; returns once the host's business login has finished. */
    protected static void logIn() {
        LoggedInTestCase.signIn(USER);
    }

    /** The next activity started, built and shown. */
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        Intent started = Screens.started();
        // Compares class names, so an unexpected screen fails here rather than during the build.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume with the started intent, so its extras reach the
        // screen.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The text of the last toast, plain or with the plug-in's own text view. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** text encrypted with the app key the sign-in server gave this app, as its pages hand results back. */
    protected static String encryptForApp(String text) throws Exception {
        // The app key arrives asynchronously after the plug-in starts, so this waits until it is
        // non-empty before using it.
        Screens.await(() -> !LoginManager.getInstance().getNeURSKey().isEmpty());
        byte[] key = UrsMessageCipher.hexToBytes(LoginManager.getInstance().getNeURSKey());
        // Takes UTF-8 bytes in and gives uppercase hex out, the form a page's result parameter
        // carries.
        return UrsMessageCipher.bytesToHex(UrsMessageCipher.encrypt(key, text.getBytes("UTF-8")));
    }
}

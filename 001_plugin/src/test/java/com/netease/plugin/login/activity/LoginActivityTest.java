/*
 * Drives LoginActivity against StubServers.urs: password login, server errors, an app id the
 * server forgot, stored sessions, account suggestions, the register and forgot-password pages, and
 * the demo MainActivity. In these assertions state 1 means signed in and 0 signed out. Each test
 * awaits state or toast text because requests complete asynchronously.
 */
package com.netease.plugin.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.netease.plugin.login.LoginTestCase;
import com.netease.plugin.login.R;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.tech.analysis.MobileAnalysis;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.login.LotteryServiceImpl;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import plugin.login.LoginManager;
import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

public class LoginActivityTest extends LoginTestCase {

    @Test
    public void accountAndPasswordLogInThenOpenTheBackUri() {
        StubServers.urs.addUser(USER, PASSWORD);
        LotteryServiceImpl.getInstance().autoLogin(Uri.parse("http://shop.portal.example/mine.html"));
        LoginActivity screen = nextActivity(LoginActivity.class);
        submit(screen, USER, PASSWORD);
        // The server must map the issued id and token back to USER, which proves the token came
        // from this sign-in.
        Screens.await(() -> service().getState() == 1);
        assertEquals(USER, StubServers.urs.accountFor(LoginManager.getInstance().getURSId(), LoginManager.getInstance().getURSToken()));
        assertEquals(USER, service().getURSInfoService().getUserName());
        // On success the screen closes, and the URI given to autoLogin opens in the web view as
        // its url extra.
        assertTrue(screen.isFinishing());
        assertEquals("http://shop.portal.example/mine.html", nextActivity(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        StubServers.urs.addUser(USER, PASSWORD);
        LoginActivity screen = showLoginScreen();
        submit(screen, USER, "wrong");
        // The toast carries the server's own reason text; the token stays empty and the screen
        // stays open for another try.
        Screens.await(() -> "密码错误".equals(toastText()));
        assertEquals("", LoginManager.getInstance().getURSToken());
        assertEquals(0, service().getState());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void appUnknownToTheServerIsSetUpAgainOnTheNextTry() {
        StubServers.urs.addUser(USER, PASSWORD);
        LoginActivity screen = showLoginScreen();
        // Waiting for an id ensures app registration finished before its key is removed from the
        // server.
        Screens.await(() -> !LoginManager.getInstance().getURSId().isEmpty());
        StubServers.urs.appKeys.remove(LoginManager.getInstance().getURSId());
        submit(screen, USER, PASSWORD);
        // After the generic failure toast the plug-in has cleared its id, so the second click
        // registers the app again and signs in.
        Screens.await(() -> "登录失败,请重试".equals(toastText()));
        assertEquals("", LoginManager.getInstance().getURSId());
        screen.findViewById(R.id.login).performClick();
        Screens.await(() -> service().getState() == 1);
        assertTrue(StubServers.urs.appKeys.containsKey(LoginManager.getInstance().getURSId()));
    }

    @Test
    public void errorLogKeepsTheTokenOut() {
        // Stores a far-future log_err_open_time in the error-log preferences before login. The log
        // handed to MobileAnalysis must then record onLoginSuccess but never the token.
        PluginContextHolder.getInstance().getContext().getSharedPreferences("login_err_log_config", 0).edit()
                .putString("log_err_open_time", "2999-01-01 00:00:00").commit();
        logIn();
        String token = LoginManager.getInstance().getURSToken();
        List<String> log = MobileAnalysis.getInstance().handed;
        assertTrue(log.stream().anyMatch(entry -> entry.contains("exec onLoginSuccess")));
        assertFalse(log.stream().anyMatch(entry -> entry.contains(token)));
    }

    @Test
    public void emptyAccountIsRefusedOnTheScreen() {
        LoginActivity screen = showLoginScreen();
        // A blank account is refused on the click itself: the toast is read right away and the
        // state stays 0.
        submit(screen, " ", PASSWORD);
        assertEquals(screen.getString(R.string.user_empty), toastText());
        assertEquals(0, service().getState());
    }

    @Test
    public void storedSessionIsReusedWithoutSigningInAgain() {
        logIn();
        String token = LoginManager.getInstance().getURSToken();
        int issued = StubServers.urs.tokens.size();
        // A new screen built after logIn prefills the stored account and a six-star password mask.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER, ((EditText) screen.findViewById(R.id.user_account)).getText().toString());
        assertEquals("******", ((EditText) screen.findViewById(R.id.user_password)).getText().toString());
        String session = AppState.getInstance().getUserSession().getId();
        screen.findViewById(R.id.login).performClick();
        // Logging in with the stored session changes the host session id but keeps the same token,
        // and the server issues no new token.
        Screens.await(() -> !session.equals(AppState.getInstance().getUserSession().getId()));
        assertEquals(1, service().getState());
        assertEquals(token, LoginManager.getInstance().getURSToken());
        assertEquals(issued, StubServers.urs.tokens.size());
    }

    @Test
    public void accountFieldSuggestsHistoryThenMailDomains() {
        logIn();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.img_close1).performClick();
        // Suggestions fill in asynchronously, so each poll re-reads the adapter until the domain
        // completion appears. The history entry comes first, then the domain completions, eight
        // items in all.
        screen.accountInput.setText("plugin_u@q");
        ListAdapter adapter = screen.accountInput.getAdapter();
        List<String> items = new ArrayList<String>();
        Screens.await(() -> {
            items.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((String) adapter.getItem(i));
            }
            return items.contains("plugin_u@163.com");
        });
        assertEquals(USER, items.get(0));
        assertEquals("plugin_u@163.com", items.get(1));
        assertEquals(8, items.size());
    }

    @Test
    public void registerPageLogsTheNewUserIn() throws Exception {
        LoginActivity screen = showLoginScreen();
        Screens.await(() -> !LoginManager.getInstance().getURSId().isEmpty());
        String id = LoginManager.getInstance().getURSId();
        screen.findViewById(R.id.register).performClick();
        WebViewActivity page = nextActivity(WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").startsWith("https://reg.163.com/reg/mobile/mobileRegister.do"));
        // The register URL ends with the app's id and carries the plug-in's product as a query
        // parameter.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("&id=" + id));
        assertEquals(PluginContextHolder.getInstance().getUrsProduct(), Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("product"));
        String token = "f00d" + id;
        // Server tokens map to the id, a newline and the account; the signed-in name comes from
        // this entry, not from the page's username.
        StubServers.urs.tokens.put(token, id + "\nnewcomer@163.com");
        // Finishing the page at the success address with an encrypted result makes the plug-in
        // sign in and close the page.
        Screens.pageFinished(page, "http://reg.163.com/reg/mobile/success.do?result=" + encryptForApp("token=" + token + "&username=newcomer"));
        Screens.await(() -> service().getState() == 1);
        assertEquals("newcomer@163.com", service().getURSInfoService().getUserName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsPage() {
        LoginActivity screen = showLoginScreen();
        screen.findViewById(R.id.forget_password).performClick();
        WebViewActivity page = nextActivity(WebViewActivity.class);
        // The page gets a fixed URL and the screen's forget_password_title as its title.
        assertEquals("http://reg.163.com/reg/reg_mob2_retake_pw.jsp", page.getIntent().getStringExtra("url"));
        assertEquals(screen.getString(R.string.forget_password_title), page.getIntent().getStringExtra("title"));
    }

    @Test
    public void demoScreenShowsStateAndTicket() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo view shows the state as text, and later a ticket reply as a code, a colon and
        // the ticket.
        assertEquals("0", demo.userInfoView.getText().toString());
        demo.findViewById(R.id.netease_login).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.started().getComponent().getClassName());
        logIn();
        assertEquals("1", demo.userInfoView.getText().toString());
        demo.userInfoView.performClick();
        Screens.await(() -> demo.userInfoView.getText().toString().startsWith("200:"));
        // substring(4) drops the four characters "200:", leaving the ticket the server issued for
        // USER.
        assertEquals(USER, StubServers.urs.tickets.get(demo.userInfoView.getText().toString().substring(4)));
    }
}

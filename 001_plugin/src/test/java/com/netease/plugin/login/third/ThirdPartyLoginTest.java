package com.netease.plugin.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.netease.plugin.login.LoginTestCase;
import com.netease.plugin.login.R;
import com.netease.plugin.login.activity.LoginActivity;
import com.sydator.happybuy.Screens;

import org.junit.Test;

import plugin.login.LoginManager;
import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

public class ThirdPartyLoginTest extends LoginTestCase {

    /** The QQ row on the login screen, without the QQ app: its web login page. */
    private static WebViewActivity openQqPage() {
        LoginActivity screen = showLoginScreen();
        Screens.await(() -> !LoginManager.getInstance().getURSId().isEmpty());
        screen.findViewById(R.id.qq_login_ll).performClick();
        return nextActivity(WebViewActivity.class);
    }

    @Test
    public void qqWebPageResultLogsIn() throws Exception {
        WebViewActivity page = openQqPage();
        String id = LoginManager.getInstance().getURSId();
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertEquals("auth.portal.example", url.getHost());
        assertEquals(id, url.getQueryParameter("id"));
        assertEquals("QQ登录", page.getIntent().getStringExtra("title"));
        String account = "12345@tencent.163.com";
        StubServers.urs.tokens.put("qq" + id, id + "\n" + account);
        Screens.pageFinished(page, "https://shop.portal.example/?result=" + encryptForApp("token=qq" + id + "&username=" + account));
        Screens.await(() -> service().getState() == 1);
        assertTrue(service().getThirdpartInfoService().isQQLogin(service().getURSInfoService().getUserName()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void qqWebPageErrorFails() {
        WebViewActivity page = openQqPage();
        Screens.pageFinished(page, "https://shop.portal.example/?errorType=1");
        assertEquals("登录失败!", toastText());
        assertTrue(page.isFinishing());
        assertEquals(0, service().getState());
    }

    @Test
    public void weChatWithoutItsAppSaysNotInstalled() {
        LoginActivity screen = showLoginScreen();
        screen.findViewById(R.id.wx_login_ll).performClick();
        assertEquals(screen.getString(R.string.wxNotInstall), toastText());
    }

    @Test
    public void rowsFollowTheAppIds() {
        service().setAppId("qq_app", "-", "");
        LoginActivity screen = showLoginScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qq_login_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wx_login_ll).getVisibility());
        service().setAppId("", "", "");
        screen = showLoginScreen();
        assertEquals(null, screen.findViewById(R.id.qq_login_ll));
    }
}

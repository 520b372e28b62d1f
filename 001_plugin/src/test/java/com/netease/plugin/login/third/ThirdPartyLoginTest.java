/*
 * Signs in through the QQ and WeChat rows of the login screen using the stub SDKs and servers.
 * Covers app logins, the QQ web page fallback, WeChat refusals, a missing WeChat app, and rows
 * shown according to the app ids. System properties make the stubs act as if an app were absent;
 * the @After method clears them for later tests.
 */
package com.netease.plugin.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.netease.plugin.login.LoginTestCase;
import com.netease.plugin.login.R;
import com.netease.plugin.login.activity.LoginActivity;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.LoginInfoUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import plugin.login.LoginManager;
import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;
import stubs.server.WeChatApiServer;

public class ThirdPartyLoginTest extends LoginTestCase {

    @After
    public void appsInstalled() {
        System.clearProperty("stubs.qq.absent");
        System.clearProperty("stubs.wechat.absent");
    }

    /** Taps a row of the login screen once the plug-in knows its URS id. */
    private static LoginActivity tap(int row) {
        LoginActivity screen = showLoginScreen();
        // Tapping only after the id is set means the row acts after app registration; the QQ page
        // URL then carries that id.
        Screens.await(() -> !LoginManager.getInstance().getURSId().isEmpty());
        screen.findViewById(row).performClick();
        return screen;
    }

    /** The signed-in user, once the host's business login has run for them. */
    private static String signedIn() {
        Screens.await(() -> service().getState() == 1);
        String user = service().getURSInfoService().getUserName();
        // This also proves the host's business login ran: the API server links the host session id
        // to the same user.
        assertEquals(user, StubServers.api.sessions.get(AppState.getInstance().getUserSession().getId()));
        return user;
    }

    @Test
    public void qqAppLogsIn() {
        tap(R.id.qq_login_ll);
        String user = signedIn();
        // The account is the QQ open id plus a fixed suffix; the display name is a prefix plus the
        // open id from index 28 on.
        assertEquals(QQAuth.OPEN_ID + "@tencent.163.com", user);
        assertEquals("QQ用户" + QQAuth.OPEN_ID.substring(28), LoginInfoUtils.getLoginDisplayName(user));
    }

    /** The QQ row without the QQ app: its web login page. */
    private static WebViewActivity openQqPage() {
        System.setProperty("stubs.qq.absent", "true");
        tap(R.id.qq_login_ll);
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
        // The token maps to the id and account that the encrypted result on the finished page
        // hands back.
        StubServers.urs.tokens.put("qq" + id, id + "\n" + account);
        Screens.pageFinished(page, "https://shop.portal.example/?result=" + encryptForApp("token=qq" + id + "&username=" + account));
        Screens.await(() -> service().getState() == 1);
        assertTrue(service().getThirdpartInfoService().isQQLogin(service().getURSInfoService().getUserName()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void qqWebPageErrorFails() {
        WebViewActivity page = openQqPage();
        // An errorType result fails at once, with no await: a toast, a closed page and state 0.
        Screens.pageFinished(page, "https://shop.portal.example/?errorType=1");
        assertEquals("登录失败!", toastText());
        assertTrue(page.isFinishing());
        assertEquals(0, service().getState());
    }

    @Test
    public void weChatAppLogsIn() {
        tap(R.id.wx_login_ll);
        // The last request sent through the WeChat factory must ask for the snsapi_userinfo scope.
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        assertEquals("snsapi_userinfo", req.scope);
        // Opening the intent the WeChat stub started lets the plug-in receive its response.
        Screens.open(Screens.started());
        String user = signedIn();
        assertEquals(WeChatApiServer.OPEN_ID + "@wx.163.com", user);
        // The nickname and logo load after sign-in, so this waits for the nickname first. The
        // display suffix starts at index 21 of the open id.
        Screens.await(() -> !service().getThirdpartInfoService().getWXNickName().isEmpty());
        assertEquals("微信用户" + WeChatApiServer.OPEN_ID.substring(21), LoginInfoUtils.getLoginDisplayName(user));
        assertTrue(service().getThirdpartInfoService().getWXLogoUrl().contains(WeChatApiServer.OPEN_ID));
    }

    /** The text the login screen shows when WeChat answers the sign-in with resp. */
    private static String weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The queued response is what the next tap receives. Toasts are reset after the tap, so no
        // earlier toast is taken as the answer.
        WXAPIFactory.setNextResp(resp);
        tap(R.id.wx_login_ll);
        ShadowToast.reset();
        Screens.open(Screens.started());
        // Waits for a toast and for the state to leave 2, then expects the signed-out state 0.
        Screens.await(() -> toastText() != null && service().getState() != 2);
        assertEquals(0, service().getState());
        return toastText();
    }

    @Test
    public void weChatRefusalsFailWithTheirMessages() {
        assertEquals("用户取消", weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("用户拒绝授权", weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        // An OK answer with a forged code fails, showing the API server's error code in
        // parentheses.
        assertEquals("登录失败!(40029)", weChatAnswers(BaseResp.ErrCode.ERR_OK, "forged"));
    }

    @Test
    public void weChatWithoutItsAppSaysNotInstalled() {
        System.setProperty("stubs.wechat.absent", "true");
        LoginActivity screen = tap(R.id.wx_login_ll);
        assertEquals(screen.getString(R.string.wxNotInstall), toastText());
    }

    @Test
    public void rowsFollowTheAppIds() {
        // These ids show the QQ row and hide the WeChat row. With all three ids empty the QQ row
        // is not in the layout at all, so findViewById returns null.
        service().setAppId("qq_app", "-", "");
        LoginActivity screen = showLoginScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qq_login_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wx_login_ll).getVisibility());
        service().setAppId("", "", "");
        screen = showLoginScreen();
        assertEquals(null, screen.findViewById(R.id.qq_login_ll));
    }
}

/*
 * Drives QQ login in one of two ways. SDK login goes through QQAuth, and its callback stores the
 * token and fetches the profile. Web login opens an auth page in the web container, with a
 * listener that watches the page for the result. The constructor needs a non-empty app id from the
 * host login service and builds the Tencent and QQAuth instances. onLoginSuccess records the token
 * and user name, saves the account info, sets the login state and notifies the login callback. The
 * activity comes from activityRef, and login is skipped while it is absent or cleared.
 */
package com.netease.plugin.login.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.plugin.login.bundle.BundleHost;
import com.netease.plugin.login.context.AppContextHost;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.uibus.UIBusService;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import plugin.login.AccountManager;
import plugin.login.JsonMapper;
import plugin.login.ServiceLocator;

/**
 * @描述 处理QQ登录逻辑
 */
public class QQLoginService extends ThirdPartyLoginBase {

    /**
     * Static but set by every constructor, so all instances share the id of the one created last.
     */
    public static String appId = "";
    private final Tencent tencent;
    private QQAuth qqAuth;
    String accessToken;

    public QQLoginService(Context ctx) {
        super(ctx);

        this.appId = BundleHost.getInstance().getLoginService().getAppId();
        // Fails fast: an empty id throws RuntimeException, and a null id would throw
        // NullPointerException from equals.
        if (this.appId.equals("")) {
            throw new RuntimeException("请先设置腾讯平台申请的appId");
        }

        this.tencent = Tencent.createInstance(this.appId, this.context);
        this.qqAuth = QQAuth.createInstance(this.appId, this.context);
    }

    private static void initWebContainer(Activity activity) {
        // Loads the web container bundle first so its service can be looked up. If the lookup
        // returns null, no listener is attached, but the page is still opened.
        ServiceLocator.loadBundle("com.netease.plugin.webcontainer", false);
        WebViewService svr = (WebViewService)ServiceLocator.getServiceByName(
                WebViewService.class.getName());
        if (svr != null) {
            // A new listener each time, so each opened page keeps its own success flag.
            svr.setWebViewEventListener(new WebViewLoginListener());
        }
    }

    /**
     * 检查QQ是否支持sso登录
     * 
     * @return 支持则返回true
     */
    public boolean isSsoSupported() {
        // SSO can only be checked against a live activity, so a missing or collected activity
        // gives false.
        return this.tencent != null && this.activityRef != null && this.activityRef.get() != null && this.tencent.isSupportSSOLogin(this.activityRef.get());
    }

    public void fetchUserInfo() {
        // Only a valid session is queried; otherwise nothing is requested and no listener runs.
        if (qqAuth != null && qqAuth.isSessionValid()) {
            //call user info interface
            UserInfo info = new UserInfo(this.context, qqAuth.getQQToken());
            info.getUserInfo(new QQLoginUserInfoListener(this, this.context,
                    AppContextHost.getInstance().getPreferences()));

        }
    }

    /**
     * 使用web方式打开qq登录
     */
    public void openLoginPage() {
        UIBusService uiBusService = BundleHost.getInstance().getUIBusService();
        // Does nothing when there is no UI bus service or no live activity.
        if (uiBusService != null && activityRef != null && activityRef.get() != null) {
            initWebContainer(activityRef.get());
            Bundle bundle = new Bundle();
            bundle.putString("title", "QQ登录");
            uiBusService.openUri(buildLoginUrl("1"), bundle);
        }
    }

    /**
     * 拼出qq登录的页面地址
     */
    private String buildLoginUrl(String target) {
        // A null or empty target yields an empty string instead of a URL.
        if (TextUtils.isEmpty(target)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // For target "1", the query is "?target=1&url=...&display=mobile&id=<account
            // id>&product=<product>", appended to the connect.do address.
            sb.append("?target=").append(target)
                    .append("&url=http://shop.site.example/&url2=http://shop.site.example/&domains=shop.site.example,site.example&display=mobile")
                    .append("&id=").append(AccountManager.getInstance().getAccountId())
                    .append("&product=").append(AppContextHost.getInstance().getProduct());
            return "http://auth.site.example/outerLogin/oauth2/connect.do" + sb.toString();
        }
    }

    public void login() {
        // Replaces the QQAuth built in the constructor, so later fetchUserInfo and logout calls
        // use this new instance.
        qqAuth = QQAuth.createInstance(this.appId, this.context);
        IUiListener loginListener = new QQLoginCallback(this, context);
        // Without a live activity, the listener is created but login never starts and no callback
        // fires.
        if (activityRef != null && activityRef.get() != null) {
            qqAuth.login(activityRef.get(), "all", loginListener);
        }
    }

    public void onLoginSuccess(String token, String username) {
        AccountManager.getInstance().setToken(token);
        URSInfoService ursService = BundleHost.getInstance().getLoginService().getURSInfoService();
        if (ursService instanceof URSInfoServiceImpl) {
            ((URSInfoServiceImpl)ursService).setUserName(username);
            ((URSInfoServiceImpl)ursService).setMasterAccount(username);
        }
        // Saves the whole URS info service as JSON under login_ursAccountInfo, after the user name
        // was set on it.
        AppContextHost.getInstance().getPreferences().put("login_ursAccountInfo", JsonMapper.getInstance().toJson(ursService));
        // The state is set before the callback runs, so the callback already sees the new state.
        BundleHost.getInstance().getLoginService().setState(2);
        if (BundleHost.getInstance().getLoginService().getLoginCallback() != null) {
            BundleHost.getInstance().getLoginService().getLoginCallback().onLoginSuccess();
        }
        // 清除本地保存中的值
        AppContextHost.getInstance().getPreferences().put("login_qqUserInfo", "");
    }

    public void logout() {
        // Logs out whichever QQAuth instance was created last, either in the constructor or in
        // login.
        qqAuth.logout(this.context);
        // 清除本地保存中的值
        AppContextHost.getInstance().getPreferences().put("login_qqUserInfo", "");
    }
}

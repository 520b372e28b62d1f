/*
 * Holds the login plugin's shared state: app credentials, a login state value, the registered URS
 * login callback, and QQ and WeChat helpers built on first use. setAppId keeps the credentials in
 * fields and also in plugin storage. autoLogin can launch the login activity through the host's
 * StartActivityService, then reports whether a URS id and token are present and fires the callback
 * at once if they are. notifyBusinessLoginResult and logout update the state and broadcast
 * LOGGED_IN or LOGGED_OUT so other components can react.
 */
package com.netease.plugin.login.serviceimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.callback.URSLoginCallback;
import com.netease.plugin.login.callback.URSTicketCallback;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.ThirdpartInfoService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.third.QqLogin;
import com.netease.plugin.login.third.ThirdPartyLoginFrag;
import com.netease.plugin.login.third.WeChatLogin;

import org.spark.apkplug.service.StartActivityService;

import plugin.login.JsonMapper;
import plugin.login.LoginManager;
import plugin.login.ServiceHelper;
import plugin.login.LoginUtils;

public class LoginServiceImpl implements LoginService {

    private Context context;
    private ThirdpartInfoService thirdpartInfoService = new ThirdpartInfoServiceImpl();
    private QqLogin qqService;
    private WeChatLogin wxService;
    private URSInfoService ursInfoService = new URSInfoServiceImpl();
    private String appId;
    private String appKey;
    private String appChannel;
    // 管理登录相关
    private int loginState;
    private URSLoginCallback ursLoginCallback;

    public LoginServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Built on first use with the constructor's context and reused afterwards, so every caller
     * going through this service gets the same helper and the activity set on it.
     */
    public QqLogin getQqService() {
        if (qqService == null) {
            qqService = new QqLogin(context);
        }
        return qqService;
    }

    public WeChatLogin getWxService() {
        if (wxService == null) {
            wxService = new WeChatLogin(context);
        }

        return wxService;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppChannel() {
        return appChannel;
    }

    /**
     * WeChat reads the same appKey value; there is no separate field for it.
     */
    public String getWxAppId() {
        return appKey;
    }

    /**
     * True when either value is non-empty. The login fragment offers QQ when appId is set and
     * WeChat when appKey is set.
     */
    public boolean hasAppId() {
        return !TextUtils.isEmpty(appId) || !TextUtils.isEmpty(appKey);
    }

    public int getState() {
        return loginState;
    }

    public Fragment getLoginFragment() {
        return new ThirdPartyLoginFrag();
    }

    @Override
    public void setAppId(String id, String key, String appChannel) {
        appId = id;
        appKey = key;
        this.appChannel = appChannel;
        // Stored as a JSON array in id, key, channel order under "appId", so anything reading it
        // back must use the same order.
        PluginContextHolder.getInstance().getStorage().putString("appId", JsonMapper.getInstance().toJson(new String[]{id, key, appChannel}));
    }

    public URSInfoService getURSInfoService() {
        return ursInfoService;
    }

    public void setURSInfoService(URSInfoService ursInfoService) {
        this.ursInfoService = ursInfoService;
    }

    public ThirdpartInfoService getThirdpartInfoService() {
        return thirdpartInfoService;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public URSLoginCallback getURSLoginCallback() {
        return ursLoginCallback;
    }

    public URSLoginCallback getLoginCallback() {
        return ursLoginCallback;
    }

    public URSLoginCallback getLoginListener() {
        return ursLoginCallback;
    }

    @Override
    public void setURSLoginCallback(URSLoginCallback ursLoginCallback) {
        this.ursLoginCallback = ursLoginCallback;
    }

    @Override
    public boolean autoLogin(boolean show) {
        return autoLoginInternal(show, null);
    }

    public boolean autoLogin(boolean show, Uri backUri) {
        return autoLoginInternal(show, backUri);
    }

    @Override
    public void notifyBusinessLoginResult(boolean success) {
        // The state is set before the broadcast is sent, so a listener that calls getState when it
        // receives the intent sees the new value.
        loginState = (success ? STATE_LOGIN : STATE_LOGOUT);

        Intent intent = LoginUtils.newIntent("com.netease.tech.intent.action.LOGGED_IN");
        intent.putExtra("isLoginSuccess", success);

        PluginServices.getInstance().getBundleContext().getAPKContext()
                .sendBroadcast(intent);
    }

    /**
     * First the local state is cleared, then the shared QQ session, then the cached WeChat user
     * info. After that getWXNickName falls back to an empty string. Finally LOGGED_OUT is
     * broadcast and LoginManager logs out.
     */
    public void logout() {
        loginState = STATE_LOGOUT;
        // logout third login
        PluginServices.getInstance().getLoginService().getQqService().logout();
        PluginContextHolder.getInstance().getStorage().putString("login_wxUserInfo", "");
        // send broadcast
        LoginUtils.sendBroadcast("com.netease.tech.intent.action.LOGGED_OUT");

        LoginManager.getInstance().logout();
    }

    /**
     * Exchanges LoginManager's current URS id and token for a ticket. The adapter passes only
     * failure reports on to cb.
     */
    public void exchangeTicket(String account, String ursSecureCode, final URSTicketCallback cb) {

        LoginManager
                .getInstance()
                .exchangeTicket(LoginManager.getInstance().getURSId(), LoginManager.getInstance().getURSToken(),
                        new TicketCallbackAdapter(this, cb));
    }

    /**
     * If show is true and the host offers a StartActivityService, the login activity is started
     * single-top, with backUri attached as a string extra. Either way, the result is true only
     * when the URS id and token are both non-empty. In that case the state becomes STATE_LOGINING
     * and a registered callback is told of success. Example: show=false with id and token set
     * returns true and shows no UI.
     */
    private boolean autoLoginInternal(boolean show, Uri backUri) {

        if (show) {
            StartActivityService startActivityService = ServiceHelper
                    .getService(StartActivityService.class);
            if (startActivityService != null) {
                Intent intent = new Intent();
                intent.setClassName("com.netease.plugin.login",
                        LoginActivity.class.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (backUri != null) {
                    intent.putExtra("backUri", backUri.toString());
                }

                startActivityService
                        .StartActivity("com.netease.plugin.login", intent);
            }
        }

        boolean isValid = false;
        if (!TextUtils.isEmpty(ursInfoService.getURSId())
                && !TextUtils.isEmpty(ursInfoService.getURSToken())) {
            if (ursLoginCallback != null) {
                loginState = STATE_LOGINING;
                ursLoginCallback.onLoginSuccess();
            }
            isValid = true;
        }

        return isValid;
    }

}

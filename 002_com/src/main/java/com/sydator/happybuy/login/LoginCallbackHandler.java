/*
 * Bridges the login plugin's account callback to the app's own business login. After the account
 * login succeeds, a LoginRequest is sent with this handler as listener; onResponse fills the
 * shared UserSession on success, picks one user message for failures, and then always reports the
 * outcome to LoginService and refreshes the crash-report user id. configureUrsLogin must run
 * before login so the plugin has the channel's app credentials and this callback.
 */
package com.sydator.happybuy.login;

import android.content.Context;

import com.sydator.happybuy.channel.ChannelManager;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.LoginRequest;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LoginResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.types.beans.CircleInfo;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.CrashUserHelper;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiaohyg.R;
import com.netease.plugin.login.callback.URSLoginCallback;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.tech.plugin.loader.PluginLoader;

public class LoginCallbackHandler implements ResponseListener, URSLoginCallback {

    /**
     * Lazily created singleton; the constructor captures the app context from AppState, which the
     * toasts below use.
     */
    private static LoginCallbackHandler sInstance;
    private Context context;

    public static LoginCallbackHandler getInstance() {
        if (sInstance == null) {
            sInstance = new LoginCallbackHandler();
        }
        return sInstance;
    }

    private LoginCallbackHandler() {
        context = AppState.getInstance().getApp();
    }

    @Override
    public void onLoginSuccess() {
        LogUtils.info("Login", "urs 登录成功，正在进行业务层登录");
        startBusinessLogin();
    }

    @Override
    public void onLoginFailed() {
        // Account login failed, so the business login is reported as failed without sending any
        // request.
        LoginService service = (LoginService) PluginLoader.getService(LoginService.class.getName());
        service.notifyBusinessLoginResult(false);
    }

    private void startBusinessLogin() {
        LoginRequest request = new LoginRequest();
        request.setListener(this);
        // Error toasts are turned off on the request because onResponse chooses its own message.
        request.setShowErrorToast(false);
        request.requestLogin();
    }

    @Override
    public void onResponse(LotteryResponse baseResponse) {
        // result becomes true only on a successful LoginResponse; needShowError stays true unless
        // a handled case below has already shown its own message.
        boolean result = false;
        boolean needShowError = true;
        LoginService loginService = (LoginService) PluginLoader.getService(LoginService.class.getName());
        if (baseResponse instanceof LoginResponse) {
            LoginResponse response = (LoginResponse) baseResponse;
            UserSession session = AppState.getInstance().getUserSession();
            if (response.isSuccessful()) {
                session.setId(response.getSessionId());
                session.setAvailableMoney(response.getAvailableAmount());
                session.setNickName(response.getNickName());
                // Missing sub-objects are replaced with empty ones, so later readers of the
                // session get non-null values.
                if (response.getDuobaoInfo() != null) {
                    session.setDuobaoInfo(response.getDuobaoInfo());
                } else {
                    session.setDuobaoInfo(new DuobaoInfo());
                }
                if (response.getCircleInfo() != null) {
                    session.setCircleInfo(response.getCircleInfo());
                } else {
                    session.setCircleInfo(new CircleInfo());
                }
                result = true;
                needShowError = false;
            } else {
                int code = response.getResult();
                // -200 opens an identity check page, but only when the response has a phone number
                // and the plugin has an account id and token; otherwise the generic toast shows
                // the code. Example: id A, token T and phone P give
                // hyg_identity_verify?id=A&token=T&phoneNo=P, with values appended as they are.
                if (code == -200) {
                    if(loginService != null && ! AppUtils.isEmpty(response.getDbPhoneNo())) {
                        URSInfoService ursInfoService = loginService.getURSInfoService();
                        if (ursInfoService != null && ! AppUtils.isEmpty(ursInfoService.getURSId()) && ! AppUtils.isEmpty(ursInfoService.getURSToken())) {
                            StringBuilder uri = new StringBuilder("hyg_identity_verify?id=");
                            uri.append(ursInfoService.getURSId());
                            uri.append("&token=");
                            uri.append(ursInfoService.getURSToken());
                            uri.append("&phoneNo=");
                            uri.append(response.getDbPhoneNo());
                            AppUtils.openUri(uri.toString(), null);
                            needShowError = false;
                        }
                    }
                } else if (code == -18) {
                    ToastUtils.show(context, context.getString(R.string.login_failed) + ":(2,1000)");
                    needShowError = false;
                } else if (baseResponse.getResult() == LotteryResponse.STATUS_NETWORK_ERROR) {
                    ToastUtils.show(context, context.getString(R.string.luck_coupon_net_error));
                    needShowError = false;
                }
            }
        }
        
        if (needShowError) {
            // A null response shows code 404; any other, including a non-login response, shows its
            // own result code. Example: result 7 gives the login-failed text followed by :(2,7).
            int errorCode = 404;
            if (baseResponse != null) {
                errorCode = baseResponse.getResult();
            }
            ToastUtils.show(context, context.getString(R.string.login_failed) + ":(2," + errorCode + ")");
        }

        // The plugin is told the outcome on success and on every failure path.
        if (loginService != null) {
            loginService.notifyBusinessLoginResult(result);
        }

        // Runs on every response, whatever the result.
        CrashUserHelper.getInstance().reportUserId();
    }

    /**
     * Sets the channel's app id, key and secret on the login service and registers the singleton
     * as its callback; does nothing without a login service.
     */
    public static void configureUrsLogin() {
        LoginService loginService = AppState.getInstance().getLoginService();
        if (loginService != null) {
            loginService.setAppId(ChannelManager.getInstance().getChannelConfig().getLoginAppId(), ChannelManager.getInstance().getChannelConfig().getLoginAppKey(), ChannelManager.getInstance().getChannelConfig().getLoginAppSecret());
            loginService.setURSLoginCallback(LoginCallbackHandler.getInstance());
        }
    }
}

/*
 * Logs in over HTTPS to the game server with an encrypted body holding the push device token and
 * the account id and token from the login service. The session user is appended to the URL in
 * clear as ssn.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.LoginParser;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.pushcenter.host.PushCenterClient;

import java.util.Locale;

public class LoginRequest extends BaseRequest {

    @Override
    protected Parser createParser() {
        return new LoginParser();
    }

    public LoginRequest() {
        super();
        // Set after super(), replacing the primary URL that the base constructor chose.
        baseUrl = fallbackSecureUrl;
    }

    public void requestLogin() {
        encrypted = true;
        path = "duobao_newclient_login.html";
        String deviceToken = PushCenterClient.getInstance().getOrCreateId(AppState.getInstance()
                .getApp(), AppState.getInstance().getApp().getPackageName());
        params.put("deviceToken", deviceToken);
        LoginService mLoginService = AppState.getInstance().getLoginService();
        // Returns without sending when the login service, its info service, the id or the token is
        // missing; the listener then receives nothing.
        if (mLoginService == null) {
            return;
        }
        URSInfoService ursInfoService = mLoginService.getURSInfoService();
        if (ursInfoService == null) {
            return;
        }
        if (TextUtils.isEmpty(ursInfoService.getURSId()) || TextUtils.isEmpty(ursInfoService.getURSToken())) {
            return;
        }
        params.put("id", ursInfoService.getURSId());
        params.put("token", ursInfoService.getURSToken());
        send();
    }

    @Override
    protected String decorateUrl(String url) {
        String sessionId = AppState.getInstance().getUserSession().getUser();
        if (!AppUtils.isEmpty(sessionId)) {
            // This comes after the common parameters, so '&' continues their query; the user is
            // lowercased with a fixed locale.
            String noEncrypt = "ssn=" + sessionId.toLowerCase(Locale.US);
            return url + "&" + noEncrypt;
        }
        return url;
    }
}

/*
 * Routes login broadcasts to the shared QQ and WeChat helpers. A raw WeChat auth callback is
 * unpacked; on success it is sent again inside this app as WX_CLIENT_LOGIN with the auth code,
 * which this same receiver turns into an access-token request. Cancel, denial and other errors
 * reset the state to STATE_LOGOUT, notify the URS callback and show a toast. A QQ wap-login result
 * arrives encrypted, is decrypted by LoginManager and parsed as a query string for the token and
 * username. registerEvents must run before anything is delivered.
 */
package com.netease.plugin.login.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.service.LoginService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Map;

import plugin.login.LoginManager;
import plugin.login.LoginUtils;

public class ThirdpartEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.netease.tach.action.AUTH_WXCALLBACK".equals(action)) {
            handleWxAuthResult(context, intent);
        } else if ("com.netease.tech.intent.action.QQ_WAP_LOGIN".equals(action)) {
            // The result extra is decrypted before it is parsed. If the token or username key is
            // absent, Map.get passes null to onLoginSuccess.
            String login_access_info = intent.getStringExtra("result");
            login_access_info = LoginManager.getInstance().decryptData(
                    login_access_info);
            Map<String, String> params = LoginUtils
                    .parseQuery(login_access_info);
            String token = params.get("token");
            String username = params.get("username");
            PluginServices
                    .getInstance().getLoginService().getQqService()
                    .onLoginSuccess(token, username);
        } else if ("com.netease.tech.intent.action.WX_CLIENT_LOGIN".equals(action)) {
            // Exchanges the code that handleWxAuthResult attached to the second broadcast for an
            // access token.
            String code = intent.getStringExtra("authResp.code");
            PluginServices
                    .getInstance().getLoginService().getWxService()
                    .requestAccessToken(code);
        }
    }

    public void registerEvents(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.tach.action.AUTH_WXCALLBACK");
        filter.addAction("com.netease.tech.intent.action.QQ_WAP_LOGIN");
        filter.addAction("com.netease.tech.intent.action.WX_CLIENT_LOGIN");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // before Android 13 a sender needs the app's signature permission
            context.registerReceiver(this, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    public void unregisterEvents(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered on the given
        // context, so each call must pair with an earlier registerEvents on that context.
        context.unregisterReceiver(this);
    }

    private void handleWxAuthResult(Context context, Intent intent) {
        // The extras are loaded into a SendAuth.Resp so the success branch can cast it and read
        // the code.
        BaseResp resp = new SendAuth.Resp();
        resp.fromBundle(intent.getExtras());
        if (resp != null && resp.getType() == 1) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    Intent wxIntent = new Intent();
                    wxIntent.setAction("com.netease.tech.intent.action.WX_CLIENT_LOGIN");
                    wxIntent.putExtra("authResp.code", authResp.code);
                    // Setting the package keeps delivery within this app, where this receiver,
                    // registered for WX_CLIENT_LOGIN, handles it next.
                    wxIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(wxIntent);
                    break;
                // Cancel, denial and every other error code all reset the state to STATE_LOGOUT
                // and report failure to any registered callback; only the toast text differs. The
                // login fragment's onResume then removes its progress dialog.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    PluginServices
                            .getInstance().getLoginService().setLoginState(LoginService.STATE_LOGOUT);
                    if (PluginServices
                            .getInstance().getLoginService().getURSLoginCallback() != null) {
                        PluginServices
                                .getInstance().getLoginService().getURSLoginCallback()
                                .onLoginFailed();
                    }
                    Toast.makeText(context, "用户取消",
                            Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    PluginServices
                            .getInstance().getLoginService().setLoginState(LoginService.STATE_LOGOUT);
                    if (PluginServices
                            .getInstance().getLoginService().getURSLoginCallback() != null) {
                        PluginServices
                                .getInstance().getLoginService().getURSLoginCallback()
                                .onLoginFailed();
                    }
                    Toast.makeText(context, "用户拒绝授权",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    PluginServices
                            .getInstance().getLoginService().setLoginState(LoginService.STATE_LOGOUT);
                    if (PluginServices
                            .getInstance().getLoginService().getURSLoginCallback() != null) {
                        PluginServices
                                .getInstance().getLoginService().getURSLoginCallback()
                                .onLoginFailed();
                    }
                    Toast.makeText(context, "微信登录失败",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}

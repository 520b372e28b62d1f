/*
 * Receives QQ login callbacks from the Tencent SDK. Errors and cancellations report failure to the
 * plugin's URS login callback and show a toast. A completed login is cast to JSONObject and handed
 * to handleResult.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginListener implements IUiListener {

    private final Context context;

    public QQLoginListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        handleResult((JSONObject) response);
    }

    /**
     * This hook is empty here, so a completed login has no effect unless a subclass overrides it.
     */
    protected void handleResult(JSONObject result) {
    }

    @Override
    public void onError(UiError e) {
        // The callback is read from the login service each time and may be unset, so it is checked
        // for null first.
        if (PluginServices
                .getInstance().getLoginService().getURSLoginCallback() != null) {
            PluginServices
                    .getInstance().getLoginService().getURSLoginCallback()
                    .onLoginFailed();
        }
        Toast.makeText(context, "QQ登录失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        if (PluginServices
                .getInstance().getLoginService().getURSLoginCallback() != null) {
            PluginServices
                    .getInstance().getLoginService().getURSLoginCallback()
                    .onLoginFailed();
        }
        Toast.makeText(context, "用户取消登录 ", Toast.LENGTH_LONG).show();
    }

}

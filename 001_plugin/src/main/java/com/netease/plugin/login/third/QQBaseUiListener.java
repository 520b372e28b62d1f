/*
 * Default QQ SDK UI listener. A successful response is cast to JSONObject and handed to
 * onJsonComplete for subclasses to override. An error or a cancellation reports failure to the
 * login service's callback, if one is set, and shows a long toast.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * @描述 QQ回调的默认处理，出错或取消时通知登录失败
 */
public class QQBaseUiListener implements IUiListener {

    private final Context context;

    public QQBaseUiListener(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onComplete(Object response) {
        // The cast throws ClassCastException if the SDK delivers a response that is not a
        // JSONObject.
        onJsonComplete((JSONObject)response);
    }

    /**
     * Empty by default, so a plain instance ignores success and only reacts to errors and
     * cancellation.
     */
    protected void onJsonComplete(JSONObject jsonObject) {
    }

    @Override
    public void onError(UiError uiError) {
        // The callback is looked up on each event and may be unset, hence the null check.
        if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
            PluginServices.getInstance().getLoginService().getLoginCallback().onLoginFailed();
        }
        Toast.makeText(context, "QQ登录失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
            PluginServices.getInstance().getLoginService().getLoginCallback().onLoginFailed();
        }
        Toast.makeText(context, "用户取消登录 ", Toast.LENGTH_LONG).show();
    }

}

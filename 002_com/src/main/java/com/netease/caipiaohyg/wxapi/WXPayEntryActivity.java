/*
 * Receives WeChat payment results. On creation and on each new intent, it hands the intent to a
 * WeChat API object built with the configured app id, and that object calls back onResp. A
 * response of type 5 with error code 0 is turned into a Bundle, and its returnKey is sent to the
 * server through PayReturnRequest. Any other response reports failure to the shared pay callback,
 * or shows a toast when no callback is set, and then closes the activity. Start and stop are
 * reported to the application state monitor.
 */
package com.netease.caipiaohyg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydator.happybuy.pay.PayCallbackHolder;
import com.sydator.happybuy.context.ThirdPartyConfig;
import com.sydator.happybuy.request.PayReturnRequest;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiaohyg.R;
import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent uses it and relies on it already being set.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle bundle) {
        TraceMachine.enterMethod(getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(bundle);
        this.wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyConfig.weixinAppId);
        this.wxApi.handleIntent(getIntent(), this);
        TraceMachine.exitMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest result instead of
        // the launch intent.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // finish is not called on this success path.
        if (baseResp != null && baseResp.getType() == 5 && baseResp.errCode == 0) {
            Bundle bundle = new Bundle();
            baseResp.toBundle(bundle);
            reportPayResult(bundle);
            return;
        }
        // The shared callback is cleared after one use, so a later response cannot report to a
        // stale listener.
        if (PayCallbackHolder.payCallback != null) {
            PayCallbackHolder.payCallback.onPayFailed("");
            PayCallbackHolder.payCallback = null;
        } else {
            ToastUtils.show(this, getString(R.string.pay_uncomplete));
        }
        finish();
    }

    public void reportPayResult(Bundle bundle) {
        PayReturnRequest request = new PayReturnRequest();
        request.setCallback(new PayReturnCallback(this));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("returnKey", bundle.getString("returnKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is URL-encoded with the platform default charset. For example, returnKey "abc"
        // gives {"returnKey":"abc"}, which becomes %7B%22returnKey%22%3A%22abc%22%7D. A missing
        // returnKey is skipped by putOpt and yields {}.
        request.execute(2, URLEncoder.encode(jsonObject.toString()));
    }
}

/*
 * Passes incoming WeChat SDK intents to itself as the event handler, using the app id the subclass
 * supplies. Because the class is abstract, subclasses must implement onReq and onResp.
 */
package com.netease.plugin.sharelib.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXEntryCallbackActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI wxApi;
    protected String appId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getWeixinAppId();
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), appId, true);
        if (wxApi != null)
            wxApi.handleIntent(getIntent(), this);

        // The activity finishes right after the first dispatch, so it shows no screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(getIntent(), this);
    }

    public abstract String getWeixinAppId();
}

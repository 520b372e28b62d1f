/*
 * Receives results from the WeChat SDK and rebroadcasts them inside the app. onCreate builds the
 * API with the app id the subclass supplies and passes it the launching intent, and onNewIntent
 * repeats this for later deliveries. The SDK then calls onResp, which packs the response into an
 * intent limited to this package and closes the activity.
 */
package com.netease.plugin.login.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXEntryCallbackActivity extends Activity implements IWXAPIEventHandler {
    public static final String INTENT_ACTION_AUTH_WXCALLBACK = "com.netease.tach.action.AUTH_WXCALLBACK";
    public static final String INTENT_ACTION_SHARE_WXCALLBACK = "com.netease.tach.action.SHARE_WXCALLBACK";

    IWXAPI iWXApi;
    protected String wxAppId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxAppId = getWeixinAppId();
        iWXApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), wxAppId, true);
        if (iWXApi != null)
            iWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent instead of the one that launched the
        // activity.
        setIntent(intent);
        iWXApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            Intent intent = new Intent();
            // Type 1 gets the auth action and type 2 gets the share action; any other type sends
            // an intent with no action.
            if (resp.getType() == 1) {
                intent.setAction(INTENT_ACTION_AUTH_WXCALLBACK);
            } else if (resp.getType() == 2) {
                intent.setAction(INTENT_ACTION_SHARE_WXCALLBACK);
            }
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            Bundle bd = new Bundle();
            resp.toBundle(bd);
            // The raw type is copied under "commondtype" so receivers can tell an auth result from
            // a share result.
            bd.putInt("commondtype", resp.getType());
            intent.putExtras(bd);
            this.sendBroadcast(intent);
        }
        this.finish();
    }

    public abstract String getWeixinAppId();
}

/*
 * Receives Weibo share results and forwards them as a local broadcast. setAppId has to run before
 * onCreate, because onCreate builds and registers the share API with appId. The launching intent,
 * and any later one, is handed to the SDK, which then calls onResponse.
 */
package com.netease.plugin.sharelib.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SINAEntryCallBackActivity extends Activity implements IWeiboHandler.Response {
    IWeiboShareAPI shareApi;
    protected String appId;

    /**
     * 用于设置appId
     * 
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareSDK.createWeiboAPI(this, appId);
        if (shareApi != null) {
            shareApi.registerApp();
            shareApi.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check keeps later intents from being handled when the API could not be created.
        if (shareApi != null) {
            shareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Intent intent = new Intent();
        intent.setAction("intent.action.WEIBO_SHARE_RESULT");
        intent.putExtra("errCode", baseResponse.errCode);
        // LocalBroadcastManager keeps the "intent.action.WEIBO_SHARE_RESULT" broadcast inside this
        // process; the activity then finishes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

}

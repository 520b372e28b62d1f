/*
 * WeChat login callback activity that gives the base class the configured WeChat app id and logs
 * under the "LoginPlugin" tag on creation, before the base onCreate runs.
 */
package com.netease.caipiaohyg.wxapi;

import android.os.Bundle;

import com.sydator.happybuy.context.ThirdPartyConfig;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.plugin.login.callback.WXEntryCallbackActivity;

public class WXEntryActivity extends WXEntryCallbackActivity {
    @Override
    public String getWeixinAppId() {
        return ThirdPartyConfig.weixinAppId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtils.log("LoginPlugin", "WXEntryActivity");
        super.onCreate(bundle);
    }
}

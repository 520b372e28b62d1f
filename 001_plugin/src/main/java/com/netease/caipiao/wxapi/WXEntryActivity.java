/*
 * Supplies, through getWeixinAppId, the app id held by the plugin's login service; onCreate adds
 * nothing to the inherited behaviour.
 */
package com.netease.caipiao.wxapi;

import android.os.Bundle;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.callback.WXEntryCallbackActivity;

public class WXEntryActivity extends WXEntryCallbackActivity {
    public String getWeixinAppId() {
        return PluginServices.getInstance().getLoginService().getAppId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

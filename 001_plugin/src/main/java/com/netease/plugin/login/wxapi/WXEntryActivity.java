/*
 * Reports the login service's app key as its app id through getWeixinAppId; onCreate adds nothing
 * beyond the parent's handling.
 */
package com.netease.plugin.login.wxapi;

import android.os.Bundle;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.callback.WXEntryCallbackActivity;

public class WXEntryActivity extends WXEntryCallbackActivity {

    public String getWeixinAppId() {
        return PluginServices.getInstance().getLoginService().getAppKey();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Sina share callback activity that passes the configured Sina app key to its base class before
 * the base creation logic runs.
 */
package com.netease.caipiaohyg.sinaapi;

import android.os.Bundle;

import com.sydator.happybuy.context.ThirdPartyConfig;
import com.netease.plugin.sharelib.callback.SINAEntryCallBackActivity;

public class SinaEntryActivity extends SINAEntryCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppId(ThirdPartyConfig.sinaAppKey);
        super.onCreate(savedInstanceState);
    }
}

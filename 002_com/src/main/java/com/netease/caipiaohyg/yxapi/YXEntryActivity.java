/*
 * Yixin share callback activity that sets the configured Yixin app id each time the base class
 * asks for its API object.
 */
package com.netease.caipiaohyg.yxapi;

import com.sydator.happybuy.context.ThirdPartyConfig;
import com.netease.plugin.sharelib.callback.YXEntryCallBackActivity;

import im.yixin.sdk.api.IYXAPI;

public class YXEntryActivity extends YXEntryCallBackActivity {

	@Override
	protected IYXAPI getIYXAPI() {
		setAppId(ThirdPartyConfig.yixinAppId);
		return super.getIYXAPI();
	}

}

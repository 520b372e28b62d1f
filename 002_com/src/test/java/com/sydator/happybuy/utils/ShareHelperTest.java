/*
 * Checks that ShareHelper opens the share screen for a bean and that the ShareService it holds
 * afterwards carries the WX, YX and WB keys from ThirdPartyConfig.
 */
package com.sydator.happybuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.ThirdPartyConfig;

import org.junit.Test;

/** The host's way to the share plug-in: every share gets a fresh service with the app's platform keys. */
public class ShareHelperTest extends AppTestCase {

	@Test
	public void eachShareOpensThePanelWithTheAppsKeys() {
		// A bean left with its default fields is enough to open the share screen.
		ShareHelper.getInstance().share(new ShareBean());
		assertNotNull(Screens.startedShare());
		// The service is read after the share, so it is the one this share set up.
		ShareService service = ShareHelper.getInstance().getShareService();
		assertEquals(ThirdPartyConfig.weixinAppId, service.getWxKey());
		assertEquals(ThirdPartyConfig.yixinAppId, service.getYxKey());
		assertEquals(ThirdPartyConfig.sinaAppKey, service.getWbKey());
	}
}

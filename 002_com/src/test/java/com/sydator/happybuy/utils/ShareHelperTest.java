package com.sydator.happybuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.context.ThirdPartyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import plugin.sharelib.JsonMapper;

/** The host's way to the share plug-in: every share gets a fresh service with the app's platform keys. */
public class ShareHelperTest extends AppTestCase {

	/** The bean of the share panel started since the last call, or null when none was started. */
	public static ShareBean startedShare() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		return JsonMapper.getInstance().fromJson(intent.getStringExtra("ShareBean"), ShareBean.class);
	}

	@Test
	public void eachShareOpensThePanelWithTheAppsKeys() {
		ShareHelper.getInstance().share(new ShareBean());
		assertNotNull(startedShare());
		ShareHelper.getInstance().share(new ShareBean());
		assertNotNull(startedShare());
		ShareService service = ShareHelper.getInstance().getShareService();
		assertEquals(ThirdPartyConfig.weixinAppId, service.getWxKey());
		assertEquals(ThirdPartyConfig.yixinAppId, service.getYxKey());
		assertEquals(ThirdPartyConfig.sinaAppKey, service.getWbKey());
	}
}

package com.sydator.happybuy.utils.jsbridge;

import static com.sydator.happybuy.utils.ShareHelperTest.startedShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.context.AppState;

import org.json.JSONObject;
import org.junit.Test;

import stubs.plugins.WebContainerPlugin;

/** A web page's CPJsApi.share.onshare call opens the share panel with the page's texts. */
public class JSPluginShareTest extends AppTestCase {

	@Test
	public void onshareOpensThePanel() throws Exception {
		JSONObject json = new JSONObject().put("title", "T").put("content", "C").put("jumpurl", "http://j")
				.put("imageUrl", "http://i").put("circlecontent", "Ci").put("statewb", "Wb").put("statesms", "Sms");
		WebContainerPlugin web = (WebContainerPlugin) AppState.getInstance().getJsPluginService();
		assertTrue(web.execute(null, "share", "onshare", new LDJSParams(json), null));
		ShareBean bean = startedShare();
		assertEquals("T", bean.shareTitle);
		assertEquals("C", bean.shareContent);
		assertEquals("http://j", bean.shareUrl);
		assertEquals("http://i", bean.shareLogo);
		assertEquals("Ci", bean.shareCircleContent);
		assertEquals("Wb", bean.shareWeiBoContent);
		assertEquals("Sms", bean.shareSmsContent);
	}
}

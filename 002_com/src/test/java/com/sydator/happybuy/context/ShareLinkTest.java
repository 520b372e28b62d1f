package com.sydator.happybuy.context;

import static com.sydator.happybuy.utils.ShareHelperTest.startedShare;
import static org.junit.Assert.assertEquals;

import com.netease.plugin.sharelib.service.ShareBean;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.utils.AppUtils;

import org.junit.Test;

/** A share link (host "share") opens the share panel with the link's query. */
public class ShareLinkTest extends AppTestCase {

	@Test
	public void shareLinkOpensThePanel() {
		AppUtils.openUri("nteshappybuy://share?title=T&content=C&jumpurl=http%3A%2F%2Fj&imageUrl=http%3A%2F%2Fi", null);
		ShareBean bean = startedShare();
		assertEquals("T", bean.shareTitle);
		assertEquals("C", bean.shareContent);
		assertEquals("http://j", bean.shareUrl);
		assertEquals("http://i", bean.shareLogo);
	}
}

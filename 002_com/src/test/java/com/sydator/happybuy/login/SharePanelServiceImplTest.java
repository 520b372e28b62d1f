package com.sydator.happybuy.login;

import static com.sydator.happybuy.Screens.startedShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.ShareService;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;

import org.junit.Test;

/** The host's share panel service as other plug-ins reach it (by name in the framework). */
public class SharePanelServiceImplTest extends AppTestCase {

	private final ShareService panel = (ShareService) PluginLoader.getService(ShareService.class.getName());

	static BaseShareModel model(String content, String wapUrl) {
		WXShareModel wx = new WXShareModel();
		wx.setLogoUrl("http://img/logo.png");
		wx.setTitle("Title");
		wx.setContent(content);
		wx.setWapUrl(wapUrl);
		wx.setUrl("http://direct");
		BaseShareModel model = new BaseShareModel();
		model.setWxShareModel(wx);
		model.setDefaultContent("Default");
		return model;
	}

	@Test
	public void showsThePanelWithTheCallersChannels() {
		assertTrue(panel.showSharePanel(1, model("Content", "http://wap"), false, true, false, true, false, true, false));
		ShareBean bean = startedShare();
		assertEquals("http://img/logo.png", bean.shareLogo);
		assertEquals("Title", bean.shareTitle);
		assertEquals("Content", bean.shareContent);
		assertEquals("Content", bean.shareUrlDesc);
		assertEquals("http://wap", bean.shareUrl);
		assertEquals("Contenthttp://wap", bean.shareWeiBoContent);
		assertTrue(bean.isShowSms() && bean.isShowWeiXin() && bean.isShowWeiBo());
		assertFalse(bean.isShowQQ() || bean.isShowYiXin() || bean.isShowCircle());
	}

	@Test
	public void shortFormsSwitchChannelsOffAndFallBack() {
		assertTrue(panel.showSharePanel(1, model(null, null), false, true, false));
		ShareBean bean = startedShare();
		assertEquals("Default", bean.shareContent);
		assertEquals("http://direct", bean.shareUrl);
		assertTrue(bean.isShowSms());
		assertFalse(bean.isShowWeiXin() || bean.isShowWeiBo() || bean.isShowQQ() || bean.isShowYiXin());

		assertTrue(panel.showSharePanel(1, model("Content", "http://wap")));
		assertFalse(startedShare().isShowSms());

		assertFalse(panel.showSharePanel(1, new BaseShareModel()));
		assertNull(startedShare());
	}
}

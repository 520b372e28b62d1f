/*
 * Looks up ShareService by name, calls showSharePanel with a model built by model(), and reads
 * back the ShareBean the panel was started with through startedShare(). The long form's booleans
 * pick the channels, and the shorter forms leave the omitted ones off. Empty content or url fall
 * back to the default content and the direct url. One test taps each row of the opened
 * ShareActivity and reads what each SDK recorded as sent, plus the result broadcasts relayed back.
 * Another opens a share link and follows the bean into the circle plug-in.
 */
package com.sydator.happybuy.login;

import static com.sydator.happybuy.Screens.startedShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.ShareService;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.plugin.login.callback.WXEntryCallbackActivity;
import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.activities.ShareActivityTest;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.utils.AppUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXWebPageMessageData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.plugins.CirclePlugin;
import stubs.server.StubServers;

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
		// With these flags the bean shows SMS, WeiXin and WeiBo only. The logo, title, content and
		// wap url must reach it unchanged.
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
		// In the short form, the omitted flags count as off. Null content and wapUrl fall back to
		// the model's default content and the WX model's direct url.
		assertTrue(panel.showSharePanel(1, model(null, null), false, true, false));
		ShareBean bean = startedShare();
		assertEquals("Default", bean.shareContent);
		assertEquals("http://direct", bean.shareUrl);
		assertTrue(bean.isShowSms());
		assertFalse(bean.isShowWeiXin() || bean.isShowWeiBo() || bean.isShowQQ() || bean.isShowYiXin());

		// The two-argument form leaves SMS hidden.
		assertTrue(panel.showSharePanel(1, model("Content", "http://wap")));
		assertFalse(startedShare().isShowSms());

		// A model with no WX part is refused, and no panel starts.
		assertFalse(panel.showSharePanel(1, new BaseShareModel()));
		assertNull(startedShare());
	}

	/** The share panel the app opened, shown. */
	private static ShareActivity shownPanel() {
		return Screens.<ShareActivity>open(Screens.started()).get();
	}

	@Test
	public void eachAppGetsTheMessageAndItsReplyComesBack() {
		List<String> replies = new CopyOnWriteArrayList<String>();
		for (String action : new String[] {"intent.action.WEIBO_SHARE_RESULT", "intent.action.YIXIN_SHARE_RESULT"}) {
			LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Records each relayed result as "<action>:<errCode>", with -1 when the extra
					// is absent.
					replies.add(intent.getAction() + ":" + intent.getIntExtra("errCode", -1));
				}
			}, new IntentFilter(action));
		}
		BaseShareModel model = model("Content", "http://wap");
		// The logo is served by the stub API host so thumbnails can be fetched; they are checked
		// later as non-empty thumbData.
		model.getWxShareModel().setLogoUrl("http://" + StubServers.api.getHost() + "/img/logo.png");
		// Each round opens a fresh panel, checks the row types are 3, 2, 5, 4, 6, taps one row and
		// opens the screen that tap started.
		for (int row : new int[] {2, 3, 4, 5, 6}) {
			assertTrue(panel.showSharePanel(1, model, false, false, false, true, false, true, true));
			ShareActivity shown = shownPanel();
			assertEquals(Arrays.asList(3, 2, 5, 4, 6), ShareActivityTest.types(shown));
			ShareActivityTest.tap(shown, row);
			Screens.open(Screens.next());
		}
		// Index 0 and 1 of each sent list are the two WX and two YX shares in tap order. The scene
		// equals the index, so the first share to each app uses scene 0 and the second uses scene
		// 1.
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sent.get(i);
			assertEquals(i, wx.scene);
			assertEquals("Title", wx.message.title);
			assertEquals("Content", wx.message.description);
			assertEquals("http://wap", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
			assertTrue(wx.message.thumbData.length > 0);
			SendMessageToYX.Req yx = (SendMessageToYX.Req) YXAPIFactory.sent.get(i);
			assertEquals(i, yx.scene);
			assertEquals("Title", yx.message.title);
			assertEquals("Content", yx.message.description);
			assertEquals("http://wap", ((YXWebPageMessageData) yx.message.messageData).webPageUrl);
		}
		WeiboMultiMessage weibo = WeiboShareSDK.sent.get(0).multiMessage;
		assertEquals("Contenthttp://wap", weibo.textObject.text);
		assertEquals("http://wap", weibo.mediaObject.actionUrl);
		assertTrue(weibo.mediaObject.thumbData.length > 0);
		// The WX reply comes back as a broadcast of its own, not through the local receivers
		// registered above.
		assertTrue(Screens.broadcast(WXEntryCallbackActivity.INTENT_ACTION_SHARE_WXCALLBACK));
		// Only YX and weibo results reach the local receivers, each with errCode 0 and in this
		// order: the two YX results, then the one weibo result.
		assertEquals(Arrays.asList("intent.action.YIXIN_SHARE_RESULT:0", "intent.action.YIXIN_SHARE_RESULT:0",
				"intent.action.WEIBO_SHARE_RESULT:0"), replies);
	}

	@Test
	public void shareLinkPanelHandsTheBeanToTheCircle() {
		assertTrue(AppUtils.openUri("share?title=T&content=C&jumpurl=" + Uri.encode("http://wap"), null));
		ShareActivity shown = shownPanel();
		// A share link adds the types 8 and 7 after the usual five rows.
		assertEquals(Arrays.asList(3, 2, 5, 4, 6, 8, 7), ShareActivityTest.types(shown));
		ShareActivityTest.tap(shown, 7);
		// Tapping type 7 starts the circle plug-in's share screen through a link whose host is
		// "circle_share".
		Intent circle = Screens.started();
		assertEquals("circle_share", circle.getData().getHost());
		CirclePlugin.CircleShareActivity screen = Screens.<CirclePlugin.CircleShareActivity>open(circle).get();
		// The circle screen shows the title and content joined by a newline.
		assertEquals("T\nC", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}
}

/*
 * Robolectric tests that fetch ShareService from the framework's system bundle context, call
 * share, and build ShareActivity from the intent it starts. The grid is inspected through its
 * adapter, whose row tags give the share type codes. State carries over between shares and between
 * tests: clear must run before each share, and the keys set with setKey and the
 * stubs.wechat.absent property are reset in noKeys after every test.
 */
package com.netease.plugin.sharelib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.context.WeiXinShareHelper;
import com.netease.plugin.sharelib.context.WeiboShareHelper;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;
import com.sydator.happybuy.AppTestCase;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sydator.happybuy.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.spark.apkplug.framework.FrameworkFactory;

import plugin.sharelib.JsonMapper;

/** The share plug-in as the framework loads it: its ShareService, looked up by name, opens ShareActivity. */
public class ShareActivityTest extends AppTestCase {

	/**
	 * Looked up by the interface's name on every call, so each test talks to whatever instance the
	 * framework has registered.
	 */
	static ShareService service() {
		BundleContext bc = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
		return (ShareService) bc.getService(bc.getServiceReference(ShareService.class.getName()));
	}

	/** The screen the service starts for the bean, or null when it starts none. */
	static ShareActivity share(ShareBean bean) {
		Application app = RuntimeEnvironment.getApplication();
		// Drops queued start intents first, so a share that starts nothing yields null rather than
		// an older intent.
		shadowOf(app).clearNextStartedActivities();
		service().share(bean);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup drives the activity through create, start and resume, so the grid and its adapter
		// exist when the helpers read them.
		return intent == null ? null : Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	static ShareBean bean(String content, String url) {
		ShareBean bean = new ShareBean();
		bean.shareContent = content;
		bean.shareUrl = url;
		return bean;
	}

	static View item(ShareActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.grid_share_panel);
		// Asks the adapter for a fresh row instead of the grid's children, so no layout pass is
		// needed.
		return grid.getAdapter().getView(position, null, grid);
	}

	public static List<Integer> types(ShareActivity activity) {
		GridView grid = activity.findViewById(R.id.grid_share_panel);
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each tag is the share type code ShareAdapter leaves on the row.
			types.add((Integer) item(activity, i).getTag());
		}
		return types;
	}

	public static void tap(ShareActivity activity, int type) {
		GridView grid = activity.findViewById(R.id.grid_share_panel);
		// Maps a type code to its panel position, so tests name a channel by type rather than by
		// where it appears.
		int position = types(activity).indexOf(type);
		grid.performItemClick(item(activity, position), position, position);
	}

	@After
	public void noKeys() {
		// Blank keys for types 0 and 6 undo the setKey calls in some tests, because the registered
		// service keeps its keys across tests.
		service().setKey(0, "", null);
		service().setKey(6, "", null);
		// Clears the property the WeChat stub reads, so later shares list types 3 and 2 again.
		System.clearProperty("stubs.wechat.absent");
	}

	@Test
	public void panelListsTheChannelsSwitchedOn() {
		// Every share here is preceded by clear, since without it a second share starts no screen.
		service().clear();
		// With no QQ key set, the panel shows 3, 2, 6, 8 and 7, in that order.
		assertEquals(Arrays.asList(3, 2, 6, 8, 7), types(share(bean("Hi", "http://x/y"))));
		System.setProperty("stubs.wechat.absent", "true");
		service().clear();
		ShareActivity activity = share(bean("Hi", "http://x/y"));
		// With WeChat reported absent, types 3 and 2 drop out, so position 0 becomes the type 6
		// row.
		assertEquals(Arrays.asList(6, 8, 7), types(activity));
		View weibo = item(activity, 0);
		assertEquals("新浪微博", ((TextView) weibo.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(R.drawable.share_weibo, shadowOf(((ImageView) weibo.findViewById(R.id.image_logo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void channelOrderAndFlags() {
		service().setKey(0, "qq_key", null);
		service().clear();
		// A QQ key adds types 1 and 0 at the front of the list.
		assertEquals(Arrays.asList(1, 0, 3, 2, 6, 8, 7), types(share(bean("Hi", "http://x/y"))));
		ShareBean image = bean("Hi", null);
		image.shareImage = "/tmp/shot.jpg";
		image.setIsShowCircle(false);
		image.setIsShowSms(false);
		service().clear();
		// A url-less image bean with the circle and SMS flags off removes 1, 8 and 7 from the full
		// list.
		assertEquals(Arrays.asList(0, 3, 2, 6), types(share(image)));
		image.setIsShowQQ(false);
		image.setIsShowWeiBo(false);
		service().clear();
		// Turning QQ and Weibo off as well removes 0 and 6.
		assertEquals(Arrays.asList(3, 2), types(share(image)));
	}

	@Test
	public void aSecondShareWaitsForClear() {
		service().clear();
		assertTrue(share(bean("a", null)) != null);
		// While the first panel is open, a second share starts no activity, so the helper returns
		// null.
		assertNull(share(bean("b", null)));
		service().clear();
		// clear lets the next share through again.
		assertTrue(share(bean("c", null)) != null);
	}

	@Test
	public void cancelTapOutsideAndBackClose() {
		service().clear();
		ShareActivity activity = share(bean("Hi", null));
		((View) activity.findViewById(R.id.grid_share_panel).getParent()).performClick();
		idle();
		// A tap on the grid's parent leaves the panel open; only cancel, share_root and Back close
		// it.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.cancel).performClick();
		idle();
		assertTrue(activity.isFinishing());

		service().clear();
		activity = share(bean("Hi", null));
		// A tap on share_root, around the panel, finishes the activity.
		activity.findViewById(R.id.share_root).performClick();
		idle();
		assertTrue(activity.isFinishing());

		service().clear();
		activity = share(bean("Hi", null));
		// Back is fed straight to onKeyDown and closes the panel as cancel does.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void smsOpensTheComposerWithTextAndLink() {
		service().clear();
		ShareBean bean = bean("Hi", "http://x/y");
		bean.setShareSmsContent("Sms text");
		ShareActivity activity = share(bean);
		// Type 8 is the SMS row.
		tap(activity, 8);
		Intent sms = Screens.started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The recipient stays empty, so the data is only the scheme.
		assertEquals("smsto:", sms.getDataString());
		// The body joins the SMS text and the url, with the 链接： label between them.
		assertEquals("Sms text 链接：http://x/y", sms.getStringExtra("sms_body"));
		// Handing off to the composer also closes the panel.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatNotInstalledShowsThePluginsMessage() {
		System.setProperty("stubs.wechat.absent", "true");
		service().clear();
		ShareActivity activity = share(bean("Hi", "http://x/y"));
		// With the stub reporting WeChat absent, a direct share to friends ends in a toast.
		new WeiXinShareHelper(activity).shareToFriends(bean("Hi", "http://x/y"));
		assertEquals("未安装微信", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void qqAndWeiboTapsGoToTheirSdks() {
		service().setKey(0, "qq_key", null);
		service().setKey(6, "wb_key", null);
		// Types 0 and 1 appear only with the QQ key; the Weibo key is set for type 6, and each tap
		// must close the panel.
		for (int type : new int[] {0, 1, 6}) {
			// Without this clear, the second pass's share would return null and tap would have no
			// activity.
			service().clear();
			ShareActivity activity = share(bean("Hi", "http://x/y"));
			tap(activity, type);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aNewShareWhileOpenRefreshesTheGrid() {
		service().clear();
		ShareBean smsOnly = bean("Hi", null);
		smsOnly.setIsShowWeiBo(false);
		smsOnly.setIsShowCircle(false);
		ShareActivity activity = share(smsOnly);
		// With Weibo and circle off and no url, 3, 2 and 8 remain.
		assertEquals(Arrays.asList(3, 2, 8), types(activity));
		ShareBean weibo = bean("Hi", null);
		weibo.setIsShowSms(false);
		weibo.setIsShowCircle(false);
		// onNewIntent is called directly with the bean as JSON under the ShareBean extra, and the
		// grid is rebuilt from it.
		activity.onNewIntent(new Intent().putExtra("ShareBean", JsonMapper.getInstance().toJson(weibo)));
		assertEquals(Arrays.asList(3, 2, 6), types(activity));
		// Unparseable JSON leaves the grid as it was instead of failing.
		activity.onNewIntent(new Intent().putExtra("ShareBean", "not json"));
		assertEquals(Arrays.asList(3, 2, 6), types(activity));
	}

	@Test
	public void contentPerTypeCanBeSetAfterClear() {
		// Uses the implementation directly, as setShareBean and getShareBean are not part of
		// ShareService.
		ShareServiceImpl impl = ShareServiceImpl.getInstance();
		impl.clear();
		// After clear, type 2 gets its own bean, and reading it back yields the same content.
		impl.setShareBean(2, bean("To WeChat friends", "http://x/wx"));
		assertEquals("To WeChat friends", impl.getShareBean(2).shareContent);
	}

	@Test
	public void weiboWebAuthKeepsAValidTokenAndDoesNotShowIt() throws Exception {
		service().clear();
		WeiboShareHelper weibo = new WeiboShareHelper(share(bean("Hi", "http://x/y")));
		// authListener is private, so reflection is used to feed it an auth result directly.
		Field field = WeiboShareHelper.class.getDeclaredField("authListener");
		field.setAccessible(true);
		WeiboAuthListener listener = (WeiboAuthListener) field.get(weibo);
		Bundle values = new Bundle();
		values.putString("uid", "1234");
		values.putString("access_token", "2.00tokenAbc");
		values.putString("expires_in", "3600");
		// A reply carrying uid, token and expiry is the success path, and the token must be
		// stored.
		listener.onComplete(values);
		assertEquals("2.00tokenAbc", weibo.readAccessToken().getToken());
		Toast toast = ShadowToast.getLatestToast();
		String shown = toast == null ? "" : ((TextView) toast.getView()).getText().toString();
		// Any toast shown must not contain the token; the shown text doubles as the failure
		// message.
		assertFalse(shown, shown.contains("2.00tokenAbc"));
		// the web flow ends without a token, e.g. with an error reply
		listener.onComplete(new Bundle());
		// An empty reply keeps the earlier token instead of clearing it.
		assertEquals("2.00tokenAbc", weibo.readAccessToken().getToken());
	}

	/**
	 * Advances the main looper by 500 ms, running posted and delayed work that falls due within
	 * that time.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}

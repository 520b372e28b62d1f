/*
 * Tests the More screen's rows and its update, log-out and mail features. It also holds static
 * helpers that the main-screen tests reuse to set the server's version answer, sign a user in,
 * wait for the next alert dialog and capture the intent that an action starts. The After method
 * puts the server back to no latest version with minimum 1.0. checkVersionWhenCurrentSaysSo
 * depends on that state.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.LoggedInTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

public class MoreActivityTest extends AppTestCase {

	@After
	public void noUpdate() {
		serverVersion(null, "1.0");
	}

	/**
	 * A null latest makes the server report nothing newer. Both fields are static state on
	 * StubServers.api, so every test that sets them needs the After reset.
	 */
	static void serverVersion(String latest, String min) {
		StubServers.api.latestVersion = latest;
		StubServers.api.minVersion = min;
	}

	static MoreActivity open() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** Signs a new mail user in through the login plug-in. */
	static String signIn() {
		return LoggedInTestCase.signIn(LoggedInTestCase.newUser()).account;
	}

	/** The dialog the screen shows next (update, log out, install). */
	static CustomAlertDialog dialog() {
		// Polls until the newest dialog is a CustomAlertDialog and is showing, because version and
		// install answers arrive after background work. An earlier progress dialog does not
		// satisfy the poll.
		assertTrue(Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	static String text(CustomAlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the action on the calling thread, then returns the intent of the next screen started.
	 */
	static Intent opened(Runnable action) {
		action.run();
		return Screens.next();
	}

	@Test
	public void checkVersionWhenCurrentSaysSo() {
		open().findViewById(R.id.check_ver).performClick();
		// With nothing newer, the check shows a toast and closes the progress dialog it had
		// opened, which is still the newest dialog.
		assertTrue(Screens.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse("progress closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void optionalUpdateDownloadsTheApkAndOffersInstall() throws Exception {
		serverVersion("9.9", "1.0");
		MoreActivity more = open();
		more.findViewById(R.id.check_ver).performClick();
		CustomAlertDialog d = dialog();
		assertEquals("发现新版本9.9.0。", text(d, R.id.message));
		// Storage is mounted only after the dialog appears, just before the confirm click that
		// starts the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent install = opened(() -> d.findViewById(R.id.positiveButton).performClick());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file's content must start with the apk name text, so the intent points at
		// the downloaded bytes and not at an empty file.
		assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8").startsWith("APK happybuy-9.9.apk"));
		Notification done = shadowOf((NotificationManager) more.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The notification's RemoteViews are inflated into a throwaway parent to read the finished
		// title and a full progress of 100.
		View bar = done.contentView.apply(more, new FrameLayout(more));
		assertEquals("下载完成,点击安装", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(100, ((ProgressBar) bar.findViewById(R.id.progressBar1)).getProgress());
	}

	@Test
	public void forcedUpdateLeavesTheAppOnRefusal() {
		// With these versions the update is forced: the dialog cannot be cancelled, and refusing
		// it finishes the screen.
		serverVersion("3.0", "3.0");
		MoreActivity more = open();
		more.findViewById(R.id.check_ver).performClick();
		CustomAlertDialog d = dialog();
		assertTrue(text(d, R.id.message).endsWith(more.getString(R.string.force_update_hint)));
		assertFalse(shadowOf(d).isCancelable());
		d.findViewById(R.id.negativeButton).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void logOutAsksThenLogsOut() {
		signIn();
		MoreActivity more = open();
		assertEquals(View.VISIBLE, more.findViewById(R.id.login).getVisibility());
		more.findViewById(R.id.login).performClick();
		CustomAlertDialog d = dialog();
		assertEquals("确定退出登录吗？", text(d, R.id.message));
		d.findViewById(R.id.positiveButton).performClick();
		// A login state of 0 after confirming is what this test takes as logged out.
		assertEquals(0, AppState.getInstance().getLoginService().getState());
		assertTrue(more.isFinishing());
	}

	@Test
	public void mailAccountSeesNewMailAndOpensItWithATicket() {
		String user = signIn();
		// Three unread mails for this account make the red dot appear once the count arrives, so
		// the dot is polled.
		StubServers.api.unreadMail.put(user, 3);
		MoreActivity more = open();
		assertEquals(user, ((TextView) more.findViewById(R.id.cur_user_info)).getText().toString());
		assertEquals(View.VISIBLE, more.findViewById(R.id.check_email).getVisibility());
		assertTrue(Screens.until(() -> more.redDot.getVisibility() == View.VISIBLE));
		String url = opened(() -> more.findViewById(R.id.button_check_email).performClick()).getStringExtra("url");
		// The entry url must carry the username and a ticket that StubServers.urs issued for this
		// same account. Opening it clears the red dot.
		assertTrue(url, url.startsWith("https://entry.mail.163.com/") && url.contains("username=" + user));
		assertEquals(user, StubServers.urs.tickets.get(Uri.parse(url).getQueryParameter("ticket")));
		assertEquals(View.GONE, more.redDot.getVisibility());
	}

	@Test
	public void rowsOpenTheirScreens() {
		MoreActivity more = open();
		Intent products = opened(() -> more.findViewById(R.id.more_products).performClick());
		assertEquals(WebViewActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("http://portal.example/nfop/app_promotion/index.htm", products.getStringExtra("url"));
		assertEquals(more.getString(R.string.about_more_products), products.getStringExtra("title"));
		assertEquals("http://portal.example/nfop/fwxy/index.htm?useTitle=1",
				opened(() -> more.findViewById(R.id.service_protocol).performClick()).getStringExtra("url"));
		Intent about = opened(() -> more.findViewById(R.id.about).performClick());
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		ViewGroup aboutContent = Screens.open(about).get().findViewById(android.R.id.content);
		// The About screen's first text must end with a space followed by the version from
		// AppConfig.
		assertTrue(((TextView) aboutContent.getChildAt(0)).getText().toString().endsWith(" " + AppConfig.getVersion()));
		assertEquals(RechargeActivity.class.getName(),
				opened(() -> more.findViewById(R.id.btn_lock_manager).performClick()).getComponent().getClassName());
	}

	@Test
	public void channelRows() {
		// The base channel is a private static field set by reflection, and it changes which rows
		// show and where they lead. This channel adds its own market row and a channel parameter
		// on the products url, and the other channel set below hides the version check.
		ReflectionHelpers.setStaticField(AppConfig.class, "baseChannel", "hiapk");
		MoreActivity hiapk = open();
		assertEquals("http://m.sc.hiapk.com/himarket?srcCode=80044&clientType=81002",
				opened(() -> hiapk.findViewById(R.id.hiapk).performClick()).getStringExtra("url"));
		assertEquals("http://portal.example/nfop/app_promotion/index.htm?channel=androidMarket",
				opened(() -> hiapk.findViewById(R.id.more_products).performClick()).getStringExtra("url"));
		ReflectionHelpers.setStaticField(AppConfig.class, "baseChannel", "samsung");
		assertEquals(View.GONE, open().findViewById(R.id.check_ver).getVisibility());
	}
}

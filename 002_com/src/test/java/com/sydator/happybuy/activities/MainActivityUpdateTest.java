/*
 * Checks the update check that MainActivity runs at start. StubServers.api is given a latest and a
 * minimum version, start waits until AppState holds the latest version, and each test then looks
 * at the dialog or download that follows. An optional update can be muted for one version, while a
 * forced one cannot be dismissed and downloads through the browser. With Wi-Fi connected, the
 * switch on MoreActivity decides between the dialog and a silent download. Before and After reset
 * the downloaded flag and the server's latest version, so cases do not leak into each other.
 */
package com.sydator.happybuy.activities;

import static com.sydator.happybuy.activities.MoreActivityTest.dialog;
import static com.sydator.happybuy.activities.MoreActivityTest.serverVersion;
import static com.sydator.happybuy.activities.MoreActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.caipiaohyg.R;
import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

public class MainActivityUpdateTest extends AppTestCase {

	@Before
	public void noAnswerYet() {
		AppState.getInstance().setApkDownloaded(false);
	}

	@After
	public void noUpdate() {
		serverVersion(null, "1.0");
	}

	/** Starts the main screen and waits for the update check's answer. */
	static MainActivity start(boolean wifi) {
		// The Wi-Fi network info is always present and available, and only its state follows the
		// wifi argument, so the app sees a connected or a disconnected Wi-Fi link.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// The latest version is cleared first, so the wait below ends only on this launch's answer
		// and not on one left by an earlier start.
		AppState.getInstance().setLatestVersion(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertTrue(Screens.until(() -> AppState.getInstance().getLatestVersion() != null));
		return main;
	}

	@Test
	public void optionalUpdateOnStartCanBeMuted() {
		serverVersion("9.9", "1.0");
		start(false);
		CustomAlertDialog d = dialog();
		assertEquals("发现新版本9.9.0。", text(d, R.id.textView1));
		((CheckBox) d.findViewById(R.id.checkBox1)).setChecked(true);
		d.findViewById(R.id.negativeButton).performClick();
		// Muting stores the version as shown in the dialog: the server's 9.9 becomes 9.9.0 under
		// no_remind_version. The second start with the same server answer then shows no dialog at
		// all.
		assertEquals("9.9.0", Screens.prefs().getString("no_remind_version"));
		ShadowDialog.reset();
		start(false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedUpdateOnStartDownloadsThroughTheBrowser() {
		serverVersion("3.0", "2.5");
		MainActivity main = start(true);
		CustomAlertDialog d = dialog();
		// A forced update dialog cannot be cancelled, and its message ends with the
		// force_update_hint text. Confirming it starts an ACTION_VIEW intent for the apk url on
		// the API host.
		assertFalse(shadowOf(d).isCancelable());
		assertTrue(text(d, R.id.message).endsWith(main.getString(R.string.force_update_hint)));
		d.findViewById(R.id.positiveButton).performClick();
		Intent browser = Screens.next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + StubServers.api.getHost() + "/download/happybuy-3.0.apk", browser.getDataString());
	}

	@Test
	public void wifiSwitchDecidesTheSilentDownload() {
		serverVersion("9.9", "1.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = MoreActivityTest.open();
		assertTrue(((CompoundButton) more.findViewById(R.id.btn_downloadAPKUnderWifi)).isChecked());
		more.findViewById(R.id.btn_downloadAPKUnderWifi).performClick();
		// The switch starts checked, and one tap stores yyg_apk_download_on as 1. As traced below,
		// 1 leads to the normal dialog, and the value 0 stored after the second tap leads to the
		// silent download.
		assertEquals(1, Screens.prefs().getInt("yyg_apk_download_on"));
		start(true);
		assertEquals("发现新版本9.9.0。", text(dialog(), R.id.textView1));
		ShadowDialog.reset();
		MoreActivityTest.open().findViewById(R.id.btn_downloadAPKUnderWifi).performClick();
		assertEquals(0, Screens.prefs().getInt("yyg_apk_download_on"));
		start(true);
		// With the silent download done, the dialog carries the wifi_auto_update title and
		// AppState marks the apk as downloaded. Its negative button starts the install intent with
		// the apk mime type.
		CustomAlertDialog installed = dialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wifi_auto_update), text(installed, R.id.title));
		assertTrue(AppState.getInstance().getApkDownloaded());
		installed.findViewById(R.id.negativeButton).performClick();
		assertEquals("application/vnd.android.package-archive", Screens.next().getType());
	}

	@Test
	public void silentDownloadNotDoneIn30sFallsBackToTheDialog() {
		serverVersion("9.9", "1.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask work is held in a paused executor, so the download cannot finish. After 30
		// seconds of main-looper time the app stops waiting and shows the regular update dialog.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		start(true);
		assertNull(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("发现新版本9.9.0。", text(dialog(), R.id.textView1));
		// Running the held work afterwards must not mark the apk as downloaded, because the
		// timeout has already cancelled it.
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertFalse("download cancelled", AppState.getInstance().getApkDownloaded());
	}
}

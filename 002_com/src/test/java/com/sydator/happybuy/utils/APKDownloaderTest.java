/*
 * Drives APKDownloader under Robolectric with mounted external storage and a bare Activity as the
 * host. Each test checks which Intent the downloader starts next (a browser view or a package
 * install) and how many notifications remain. The cancel test pauses background work so it can
 * press the notification's cancel button before the download runs.
 */
package com.sydator.happybuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.FrameLayout;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;

import stubs.server.StubServers;

public class APKDownloaderTest extends AppTestCase {
	/**
	 * The host activity passed to every APKDownloader. It is rebuilt before each test.
	 */
	Activity activity;
	/**
	 * A shadow of the system NotificationManager, used to count and fetch the downloader's
	 * notifications.
	 */
	ShadowNotificationManager notifications;

	/**
	 * Runs before every test. Storage is reported as mounted so the downloader has somewhere to
	 * write.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void failedDownloadOffersTheUrlInTheBrowser() throws Exception {
		String url;
		// Binding port 0 takes a free port, and the try block closes it again, so connecting to
		// this URL is refused and the download fails at once.
		try (ServerSocket closed = new ServerSocket(0)) {
			url = "http://127.0.0.1:" + closed.getLocalPort() + "/download/happybuy-9.9.apk";
		}
		new APKDownloader(activity, url).startDownload();
		Intent browser = Screens.next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		// A failed download removes its progress notification and hands the URL to the browser
		// instead.
		assertEquals(0, notifications.size());
	}

	@Test
	public void httpsUpdateIsKeptInTheAppsOwnFolder() {
		// This is an https URL on the stub server. The download completes, and the install Intent
		// points at the file it saved.
		new APKDownloader(activity, "https://" + StubServers.api.getHost() + "/download/happybuy-9.9.apk").startDownload();
		Intent install = Screens.next();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved APK lies under the app's own external files directory.
		assertTrue(install.getData().getPath().startsWith(activity.getExternalFilesDir(null).getPath()));
	}

	@Test
	public void cancelButtonInTheNotificationStopsTheDownload() {
		// The paused executor holds all AsyncTask background work until runAll, so the cancel
		// click lands before any download step has run.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		APKDownloader downloader = new APKDownloader(activity, "http://" + StubServers.api.getHost() + "/download/happybuy-9.9.apk");
		downloader.startDownload();
		Notification progress = notifications.getNotification(downloader.notificationId);
		// apply inflates the notification's RemoteViews into a real view tree, which makes its
		// cancel button clickable in the test.
		progress.contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.btn_cancel).performClick();
		// The main looper runs first so the click is handled, then the background work runs, then
		// the main looper runs again to deliver the task's results on the main thread.
		ShadowLooper.idleMainLooper();
		background.runAll();
		ShadowLooper.idleMainLooper();
		// After a cancel the task still reaches FINISHED, but no install is offered and the
		// notification is gone.
		assertEquals(AsyncTask.Status.FINISHED, downloader.downloadTask.getStatus());
		assertNull("no install offered", Screens.started());
		assertEquals(0, notifications.size());
	}
}

/*
 * Test helpers that advance the Robolectric main looper while giving background threads real time,
 * and read what the app started, broadcast or showed. until and await poll a condition. next,
 * started and startedShare take intents off the application's started-activity queue, so each
 * intent is returned once. open, web and pageFinished act on the screens those intents name.
 */
package com.sydator.happybuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.service.ShareBean;
import com.sydator.happybuy.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import plugin.sharelib.JsonMapper;

/** Lets the app's time pass as on a device and follows the screens it opens. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper in 50 ms steps (20 ms real time each for background work) until cond holds, for 10 s of app and real time at most. */
	public static boolean until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		// The loop continues while fewer than 200 rounds have run or less than 10 s of real time
		// have passed, so it stops only when both are spent. Each round sleeps 20 ms, so 200
		// rounds take at least 4 s, and the real-time bound usually ends the loop.
		for (int i = 0; i < 200 || System.currentTimeMillis() < end; i++) {
			// The condition is tested before stepping, so one that already holds returns at once
			// without advancing time.
			if (cond.getAsBoolean()) {
				return true;
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep();
		}
		return false;
	}

	/** Lets the app's time pass until cond holds; fails after 10 s. */
	public static void await(BooleanSupplier cond) {
		assertTrue("condition not met within 10 s", until(cond));
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of silently cutting the wait short.
			throw new AssertionError(e);
		}
	}

	/** The screen the app opens next (within 10 s), or null. */
	public static Intent next() {
		Intent[] next = new Intent[1];
		// The lambda keeps the intent it took, because started() removes it from the queue.
		until(() -> (next[0] = started()) != null);
		return next[0];
	}

	/** The screen the app has opened since the last call, or null (without waiting). */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The bean of the share panel opened since the last call, or null when none was opened. */
	public static ShareBean startedShare() {
		Intent intent = started();
		if (intent == null) {
			return null;
		}
		// The opened screen must be ShareActivity; its bean travels as JSON in the "ShareBean"
		// extra.
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		return JsonMapper.getInstance().fromJson(intent.getStringExtra("ShareBean"), ShareBean.class);
	}

	public static void forgetStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Whether the app has sent a broadcast with this action. */
	public static boolean broadcast(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	/** Shows the screen an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			// The intent must name an explicit component, or getComponent() returns null.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			// Runs the work the new screen posted while starting.
			ShadowLooper.idleMainLooper();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The web view of a web container screen. */
	public static WebView web(Activity page) {
		return find(page.getWindow().getDecorView());
	}

	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// A depth-first search that returns the first WebView found; the instanceof test in the
		// loop condition skips views without children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The web page of a web container screen reports it finished loading url. */
	public static void pageFinished(Activity page, String url) {
		WebView web = web(page);
		// Calls the screen's WebViewClient directly, so the app reacts as if the page had loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	public static PreferenceStore prefs() {
		return new PreferenceStore(RuntimeEnvironment.getApplication());
	}
}

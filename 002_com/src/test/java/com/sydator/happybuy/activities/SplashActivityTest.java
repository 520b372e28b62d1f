/*
 * Drives SplashActivity against the stub API server. A first launch fetches the UI-bus rules and
 * the splash ad, stores the ad in preferences and goes to the guide. A later launch with the guide
 * flag off goes to MainActivity while the cached ad is shown. The ad-click and cleared-cache tests
 * both start from cacheAd, which writes the preferences an earlier launch would leave.
 * Choreographer frames are paused before each test, so animations advance only when the tests idle
 * the looper.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

public class SplashActivityTest extends AppTestCase {

	@Before
	public void framesFollowTheClock() {
		// With frames paused, the fade after an ad click runs only when the test idles the main
		// looper. This lets adClickOpensItsUrlOnce check for a second screen at a known point.
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void firstLaunchCachesTheAdAndGoesToTheGuideTheNextShowsTheAdThenMain() {
		// Uses a scheme unique to this run, so only a rule list fetched after this rule was added
		// can make verifyUri accept it.
		String scheme = "splash" + System.nanoTime();
		String[] rule = {scheme, null, "com.netease.plugin.circle"};
		StubServers.api.uibusRules.add(rule);
		StubServers.api.uibusVersion++;
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue("UI-bus config fetched", Screens.until(() -> AppState.getInstance().getUiBus().verifyUri(Uri.parse(scheme + "://x"))));
		assertTrue("ad cached", Screens.until(() -> String.valueOf(Screens.prefs().getString("start_logo"))
				.contains("http://" + StubServers.api.getHost() + "/img/start_logo.png")));
		// The first launch goes to the guide and stores "1" under NEW_USER_FOR_YYG. Setting
		// show_guide to false then makes the second launch behave like a later one.
		assertEquals(GuideActivity.class.getName(), Screens.next().getComponent().getClassName());
		assertEquals("1", Screens.prefs().getString("NEW_USER_FOR_YYG"));
		Screens.prefs().putBoolean("show_guide", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Screens.next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Without an ad click the intent for MainActivity carries no data URI. The ad view is
		// still visible with the cached image drawn.
		assertNull(next.getData());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.spot_view).getVisibility());
		assertNotNull(((ImageView) splash.findViewById(R.id.spot_image)).getDrawable());
	}

	@Test
	public void adClickOpensItsUrlOnce() {
		String click = cacheAd();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View ad = splash.findViewById(R.id.spot_view);
		assertTrue(Screens.until(() -> ad.getVisibility() == View.VISIBLE));
		ad.performClick();
		Intent next = Screens.next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(click, next.getDataString());
		// Three seconds of looper time runs the splash's delayed steps. Nothing else is started,
		// so the click's MainActivity launch stays the only one.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull("no second screen after the fade", Screens.started());
	}

	@Test
	public void serverWithoutAdClearsTheCache() {
		cacheAd();
		// The server's ad entry is removed for this launch only. It is put back in finally because
		// the stub server is shared by the other tests of the run.
		String[] ad = StubServers.api.promotions.remove("start_logo");
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			assertTrue(Screens.until(() -> !Screens.prefs().contains("start_logo")));
		} finally {
			StubServers.api.promotions.put("start_logo", ad);
		}
	}

	/** A later launch: the guide was passed and an earlier launch cached an ad (whose image need not load). */
	static String cacheAd() {
		// The cached JSON has the fields the splash reads: imageUrl, clickUrl and result. The
		// click URL is returned so tests can compare it with the data of the launched intent.
		String click = "nteshappybuy://hyg_latestPublish";
		Screens.prefs().putBoolean("show_guide", false);
		Screens.prefs().putString("start_logo", "{\"imageUrl\":\"http://" + StubServers.api.getHost()
				+ "/img/cached_ad.png\",\"clickUrl\":\"" + click + "\",\"result\":100}");
		return click;
	}
}

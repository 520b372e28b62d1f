/*
 * Drives MainActivity's start-up promotions by setting promotion answers on StubServers.api before
 * each launch. A channel promotion fills popupView, and tapping it hides the view and opens the
 * promotion url. A popup promotion shows its dialog only once for the same answer. Screens.until
 * polls because both answers arrive asynchronously, and the After method clears both kinds so
 * later tests start without promotions.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

/** Start-up promotions of MainActivity, answered by the API stand-in's promotion state. */
public class MainActivityPromotionTest extends AppTestCase {

	private final String url = "http://" + StubServers.api.getHost() + "/promo/page.html";

	@After
	public void clearPromotions() {
		StubServers.api.setPromotion("channel", null, null);
		StubServers.api.setPromotion("popup", null, null);
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void channelImageShowsAndOpensItsUrl() {
		StubServers.api.setPromotion("channel", "channel.png", url);
		MainActivity a = launch();
		// popupView stays null until the channel answer is handled, so the poll checks for null
		// before it reads visibility.
		assertTrue(Screens.until(() -> a.popupView != null && a.popupView.getVisibility() == View.VISIBLE));

		a.popupView.findViewById(R.id.image).performClick();
		assertEquals(View.GONE, a.popupView.getVisibility());
		assertEquals(url, Screens.started().getStringExtra("url"));
	}

	@Test
	public void popupShowsOncePerId() {
		StubServers.api.setPromotion("popup", "popup1.png", url);
		Dialog first = awaitPopup(launch());
		assertTrue(Screens.until(() -> first.isShowing()));

		// A second launch with an unchanged promotion shows no new dialog, so the newest dialog is
		// still the first one.
		assertSame(first, awaitPopup(launch()));

		StubServers.api.setPromotion("popup", "popup2.png", url);
		// A different image gives a new promotion, and its launch must show a fresh dialog.
		assertNotSame(first, awaitPopup(launch()));
	}

	/** Waits until the popup answer is handled; gives the newest dialog shown. */
	private static Dialog awaitPopup(MainActivity a) {
		// A handled answer need not show anything, so the dialog returned may come from an earlier
		// launch; popupShowsOncePerId relies on that to compare identities.
		assertTrue(Screens.until(() -> !a.showPopup));
		return ShadowDialog.getLatestDialog();
	}
}

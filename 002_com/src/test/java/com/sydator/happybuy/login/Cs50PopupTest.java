/*
 * Sets a promotion image and click url on the stub API server, brings up a screen named
 * HYGPayActivity, and calls LotteryService.showCS50Window the way a plug-in does. CS50HomeActivity
 * must then start and load the image. A click on the image must start a screen with the click url,
 * send the chargeCs50PopupClickAction broadcast and finish the popup.
 */
package com.sydator.happybuy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.activities.CS50HomeActivity;
import com.sydator.happybuy.utils.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StubServers;

/** The lucky-buy pay screen asks the host for the CS50 popup; the host shows the server's image over it. */
public class Cs50PopupTest extends AppTestCase {

	/** The lucky-buy plug-in's pay screen (the popup shows only over a screen of this name). */
	public static class HYGPayActivity extends Activity {
	}

	@Test
	public void popupShowsImageAndOpensItsUrl() {
		String clickUrl = "http://" + StubServers.api.getHost() + "/cs50/charge.html";
		StubServers.api.setPromotion("cs50", "cs50.png", clickUrl);
		// Set up before showCS50Window so that it is the current screen when the popup is
		// requested.
		Robolectric.buildActivity(HYGPayActivity.class).setup();
		((LotteryService) PluginLoader.getService(LotteryService.class.getName())).showCS50Window();

		Intent popup = Screens.next();
		assertEquals(CS50HomeActivity.class.getName(), popup.getComponent().getClassName());
		CS50HomeActivity a = Screens.<CS50HomeActivity>open(popup).get();
		ImageView image = a.findViewById(R.id.image);
		// The drawable is not set at once, so the test waits for it before clicking.
		assertTrue(Screens.until(() -> image.getDrawable() != null));

		image.performClick();
		assertEquals(clickUrl, Screens.next().getStringExtra("url"));
		assertTrue(Screens.broadcast(NotificationHelper.chargeCs50PopupClickAction));
		// The popup closes itself after handling the click.
		assertTrue(a.isFinishing());
	}
}

/*
 * Follows a signed-in user from the main screen into the feedback plug-in. The service that
 * PluginLoader returns must already hold the account and the app user agent. An unread count set
 * on it must show as a badge on the mine tab, and tapping the feedback image must open the replies
 * screen and hide the badge. The looper is idled after the tab click and again after the count
 * change, so that posted UI work runs before each check.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.loader.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.context.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.plugins.FeedbackPlugin;

public class MainActivityFeedbackTest extends AppTestCase {

	@Test
	public void feedbackKnowsTheUserAndItsUnreadCountReachesTheMineTab() {
		String user = MoreActivityTest.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The feedback service is fetched by its interface name and cast to the test plug-in so
		// its recorded account and user agent can be read.
		FeedbackPlugin feedback = (FeedbackPlugin) PluginLoader.getService(FeedbackService.class.getName());
		assertEquals(user, feedback.account);
		assertEquals(AppConfig.getUserAgent(), feedback.userAgent);
		main.findViewById(R.id.tabs).findViewWithTag("nteshappybuy://hyg_userPage?isMyPage=1").performClick();
		ShadowLooper.idleMainLooper();
		feedback.setUnreadCount(2);
		ShadowLooper.idleMainLooper();
		View mine = MainActivityTabsTest.shown(main).getView();
		TextView badge = mine.findViewById(R.id.feed_back_msg);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		mine.findViewById(R.id.image_feedback).performClick();
		Intent screen = Screens.next();
		// The default passed here is true, so the check fails when the extra is missing as well as
		// when it asks for the FAQ.
		assertFalse("replies, not the FAQ", screen.getBooleanExtra("data_show_faq", true));
		assertEquals(View.GONE, badge.getVisibility());
		// The started screen is opened, and its first content child must name the account, which
		// shows the account reached the replies screen.
		ViewGroup content = Screens.open(screen).get().findViewById(android.R.id.content);
		assertEquals("replies " + user, ((TextView) content.getChildAt(0)).getText().toString());
	}
}

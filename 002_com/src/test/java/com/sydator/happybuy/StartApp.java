/*
 * A walk through the app's screens that prints what each one shows instead of asserting. launch
 * starts SplashActivity and keeps opening whatever screen the app starts next until it reaches
 * MainActivity, paging through GuideActivity on the way. start launches twice, then clicks each
 * remaining tab. print lists an activity's visible texts, images and visible fragments, gathered
 * by the recursive texts.
 */
package com.sydator.happybuy;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.activities.GuideActivity;
import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (not a test: its name does not end in Test). Runs the app as a person would, first and
 * second launch, and prints each screen shown with its main texts.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() {
		ShadowChoreographer.setPaused(true);
		System.out.println("== first launch");
		ActivityController<?> main = launch();
		// Pauses and stops the first main screen before the second launch.
		main.pause().stop();
		System.out.println("== second launch (from the launcher icon)");
		main = launch();
		ViewGroup tabs = main.get().findViewById(R.id.tabs);
		// Starts at 1 because launch has already printed the screen on the first tab.
		for (int i = 1; i < tabs.getChildCount(); i++) {
			System.out.println("-- tab clicked: " + tabs.getChildAt(i).getTag());
			tabs.getChildAt(i).performClick();
			// One second of looper time lets the tab's content settle before printing.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			print(main.get());
		}
	}

	/** Launches the splash and lets the app go on by itself until MainActivity, paging through the guide. */
	static ActivityController<?> launch() {
		ActivityController<?> screen = Robolectric.buildActivity(SplashActivity.class).setup();
		while (!(screen.get() instanceof MainActivity)) {
			Activity shown = screen.get();
			if (shown instanceof GuideActivity) {
				// The guide's content view holds the pager as child 0 and the enter view as child
				// 1.
				ViewGroup content = shown.findViewById(android.R.id.content);
				ViewPager pager = (ViewPager) content.getChildAt(0);
				for (int i = 0; i < pager.getAdapter().getCount(); i++) {
					pager.setCurrentItem(i);
					print(shown);
				}
				// Clicking the enter view after the last page makes the guide start the next
				// screen.
				content.getChildAt(1).performClick();
			}
			// Waits up to Screens' limit and takes the intent off the queue; null means nothing
			// was started.
			android.content.Intent next = Screens.next();
			// Guide pages were already printed one by one above.
			if (!(shown instanceof GuideActivity)) {
				print(shown);
			}
			if (next == null) {
				throw new AssertionError("the app stays on " + shown.getClass().getSimpleName());
			}
			screen = Screens.open(next);
		}
		// Two seconds of looper time let MainActivity finish loading before it is printed.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		print(screen.get());
		return screen;
	}

	static void print(Activity a) {
		StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "]");
		texts(a.getWindow().getDecorView(), sb);
		if (a instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
				if (f != null && f.isVisible()) {
					sb.append("\n  fragment shown: ").append(f.getClass().getSimpleName());
				}
			}
		}
		System.out.println(sb);
	}

	static void texts(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree, so the walk does not descend into it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews with text are printed; an empty one falls through to the later branches,
		// none of which match it.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n  text: ").append(((TextView) v).getText());
		} else if (v instanceof ViewPager) {
			sb.append("\n  page ").append(((ViewPager) v).getCurrentItem() + 1).append(" of ").append(((ViewPager) v).getAdapter().getCount());
		} else if (v instanceof WebView) {
			sb.append("\n  web page: ").append(((WebView) v).getUrl());
		} else if (v instanceof ImageView && v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.tabs) {
			sb.append("\n  tab: ").append(v.getTag());
		} else if (v instanceof ImageView && v.getId() != View.NO_ID && ((ImageView) v).getDrawable() != null) {
			sb.append("\n  image: ").append(v.getResources().getResourceEntryName(v.getId()));
		}
		// A ViewPager's children are not walked, because it also keeps neighbouring pages as
		// children; only its page number is printed.
		if (v instanceof ViewGroup && !(v instanceof ViewPager)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}

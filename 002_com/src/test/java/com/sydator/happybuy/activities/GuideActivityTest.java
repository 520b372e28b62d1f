/*
 * Checks GuideActivity's two pages. The content view holds the ViewPager as child 0 and an enter
 * view as child 1, which shows only on the last page. Clicking the enter view, or swiping left on
 * the last page, starts MainActivity exactly once, and clicking it stores show_guide as false.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestCase {

	@Test
	public void pagesLeadToMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewGroup content = guide.findViewById(android.R.id.content);
		ViewPager pager = (ViewPager) content.getChildAt(0);
		View enter = content.getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
		// The default is true, so a missing preference also fails the check.
		assertFalse(Screens.prefs().getBoolean("show_guide", true));
	}

	@Test
	public void leftSwipeOnlyOnTheLastPageEntersMainOnce() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		swipeLeft(guide);
		// A left swipe on the first page does not start MainActivity.
		assertNull(Screens.started());
		((ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(1);
		swipeLeft(guide);
		// The second swipe on the last page must not start MainActivity again, which the empty
		// queue below confirms.
		swipeLeft(guide);
		assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
		assertNull(Screens.started());
	}

	static void swipeLeft(GuideActivity guide) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x=300 and moves to x=100 within 10 ms, a 200 px drag to the
		// left.
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
	}
}

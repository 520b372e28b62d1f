/*
 * First-run guide: a ViewPager pages through fixed drawables, and an empty TextView added over it
 * acts as the enter button, shown only on the last page. The button's margins are computed from
 * the content area's size once window focus reports it. The app is entered either by tapping the
 * button or by dragging left on the last page. enterMain clears the show_guide preference,
 * finishes, and launches MainActivity, guarded so it runs once.
 */
package com.sydator.happybuy.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.PreferenceStore;
import com.netease.caipiaohyg.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] GUIDE_IMAGES = new int[] { R.drawable.guide_img1, R.drawable.guide_img2 };
	/**
	 * Needs at least as many entries as GUIDE_IMAGES, since the adapter reads both arrays with the
	 * same index.
	 */
	private static final int[] GUIDE_BG_COLORS = new int[] { Color.WHITE, Color.WHITE };

	private int screenWidth;
	private int screenHeight;
	private float downX;
	private FrameLayout.LayoutParams pageParams;
	private TextView enterButton;

	private boolean isLastPage = false;
	private boolean finishing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new GuidePagerAdapter(this, GUIDE_IMAGES, GUIDE_BG_COLORS));
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		setContentView(viewPager);

		enterButton = new TextView(this);
		enterButton.setOnClickListener(this);
		// Match-parent params are a placeholder until onWindowFocusChanged sets margins from the
		// real content size.
		pageParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addContentView(enterButton, pageParams);
		// Starts hidden because isLastPage begins false.
		updateEnterButton();
	}

	private void updateEnterButton() {
		if (isLastPage) {
			enterButton.setVisibility(View.VISIBLE);
		} else {
			enterButton.setVisibility(View.GONE);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Adding the length before the modulo keeps the index non-negative; with two images,
			// position 1 gives 1, so isLastPage becomes true.
			int sourceIndex = (GUIDE_IMAGES.length + position) % GUIDE_IMAGES.length;
			isLastPage = sourceIndex == GUIDE_IMAGES.length - 1;
			updateEnterButton();
		}
	}

	private static class GuidePagerAdapter extends PagerAdapter {

		private ArrayList<ImageView> pageViews = new ArrayList<ImageView>();

		public GuidePagerAdapter(Context context, int[] imageIds, int[] bgColors) {
			for (int i = 0; i < imageIds.length; i ++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageResource(imageIds[i]);
				imageView.setBackgroundColor(bgColors[i]);
				pageViews.add(imageView);
			}
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Pages are the ImageViews themselves, so identity comparison is the whole check.
			return v == o;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Rect rect = new Rect();
			getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
			// Recomputes only when the size changes, so repeated focus gains don't redo the
			// layout.
			if (rect.width() != screenWidth || rect.height() != screenHeight) {
				screenWidth = rect.width();
				screenHeight = rect.height();

				// Margins are fixed fractions of the content area: on 720 by 1280, left and right
				// are (int)(720*0.2638889)=190, top is (int)(1280*0.796875)=1020, and bottom is
				// (int)(1280*0.1328125)=170, which leaves a 340 by 90 tap area.
				int left = (int) (screenWidth * 0.2638889f);
				int right = (int) (screenWidth * 0.2638889f);
				int top = (int) (screenHeight * 0.796875f);
				int bottom = (int) (screenHeight * 0.1328125f);
				pageParams.setMargins(left, top, right, bottom);
				enterButton.setLayoutParams(pageParams);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A move more than 12dp left of the down point enters the app, but only on the last
			// page; the flag in enterMain stops the stream of MOVE events from launching twice.
			if (isLastPage && ev.getX() - downX < -AppUtils.dpToPx(this, 12)) {
				enterMain();
			}
		}
		// The event is still passed on, so the pager keeps scrolling normally.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if(v == enterButton) {
			enterMain();
		}
	}

	private void enterMain() {
		// Check-and-set under the lock lets only the first caller, click or swipe, go on.
		synchronized (this) {
			if (finishing) {
				return;
			} else {
				finishing = true;
			}
		}

		PreferenceStore store = new PreferenceStore(this);
		store.putBoolean("show_guide", false);

		finish();
		startActivity(new Intent(this, MainActivity.class));
		// Applies the push-left animation to the transition just started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

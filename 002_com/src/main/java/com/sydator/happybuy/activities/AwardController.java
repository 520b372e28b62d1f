/*
 * When the award animation ends, the activity is asked to show its animated views with a delay
 * argument of 200. If autoShare is set, sharing is also prepared without waiting for the user.
 */
package com.sydator.happybuy.activities;

import android.view.animation.Animation;

class AwardController implements Animation.AnimationListener {

	final LuckyBuyAwardShareActivity activity;

	AwardController(LuckyBuyAwardShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.showViewsDelayed(activity.animatedViews, 200);
		if (activity.autoShare) {
			activity.prepareShare();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}

/*
 * An animation listener that takes no action on start, end or repeat, so attaching it changes
 * nothing about the animation.
 */
package com.sydator.happybuy.activities;

import android.view.animation.Animation;

class AnimationBroadcastListener implements Animation.AnimationListener {

	AnimationBroadcastListener(SlideInCallback callback) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}

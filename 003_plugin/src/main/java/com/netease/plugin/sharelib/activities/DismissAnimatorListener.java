/*
 * Animator callback that finishes the given ShareActivity only when the animation ends, so the
 * slide-out plays in full before the screen closes.
 */
package com.netease.plugin.sharelib.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the screen when the slide-out animation ends.
 */
class DismissAnimatorListener extends AnimatorListenerAdapter {

	final ShareActivity activity;

	DismissAnimatorListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.finish();
	}
}

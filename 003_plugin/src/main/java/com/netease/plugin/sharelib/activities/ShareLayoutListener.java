/*
 * Layout callback for the share panel. It runs the slide-in once the panel has been measured,
 * because the start offset needs the panel's real height.
 */
package com.netease.plugin.sharelib.activities;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the panel in from the bottom once it has its height, then stops listening.
 */
class ShareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ShareActivity activity;

	ShareLayoutListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so the slide-in runs on the first layout pass only.
		// Later layouts would otherwise restart it.
		activity.shareLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// The panel starts shifted down by its own height, just out of view below its place, and
		// decelerates to 0 over 195 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(activity.shareLayout, "translationY",
				activity.shareLayout.getHeight(), 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(195L);
		animator.start();
	}
}

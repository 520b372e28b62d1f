/*
 * After an image loads, marks the popup as awaiting an award and slides the activity's imageView
 * from 360dp right and 640dp down back to its place over 300 ms; load errors are ignored.
 */
package com.sydator.happybuy.activities;

import android.view.animation.TranslateAnimation;

import com.sydator.happybuy.context.PopupState;
import com.sydator.happybuy.utils.AppUtils;
import com.squareup.picasso.Callback;

class SlideInCallback implements Callback {
	
	final CS50HomeActivity activity;

	SlideInCallback(CS50HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
	}

	@Override
	public void onSuccess() {
		PopupState.getInstance().setAwaitingAward(true);
		TranslateAnimation slideIn = new TranslateAnimation(AppUtils.dpToPx(activity, 360), 
				0, AppUtils.dpToPx(activity, 640), 0);
		slideIn.setDuration(300);
		slideIn.setAnimationListener(new AnimationBroadcastListener(this));
		activity.imageView.startAnimation(slideIn);
	}


}

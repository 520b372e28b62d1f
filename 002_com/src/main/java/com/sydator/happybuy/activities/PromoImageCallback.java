/*
 * A Picasso callback for the channel promotion image. On success the popup view is shown; on
 * failure the next promotion is tried. Both outcomes clear showActivityInfo.
 */
package com.sydator.happybuy.activities;

import android.view.View;

import com.sydator.happybuy.context.HappyBuy;
import com.squareup.picasso.Callback;

class PromoImageCallback implements Callback {

	final MainActivity activity;

	PromoImageCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		// Shown once: the flag stops later launches from requesting the channel activity again.
		activity.showActivityInfo = false;
		activity.popupView.setVisibility(View.VISIBLE);
		((HappyBuy) activity.getApplication()).getPrefStore().putInt("activity_info", 1);
	}

	@Override
	public void onError() {
		// Unlike success, nothing is written to activity_info here.
		activity.showActivityInfo = false;
		activity.showNextPromotion();
	}

}

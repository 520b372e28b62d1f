/*
 * Each run does the step that the activity's animationStep points to, advances the counter and
 * posts itself again on the activity's handler.
 */
package com.sydator.happybuy.activities;

/**
 * Plays the coupon entrance one part at a time, 300 ms apart.
 */
class CouponTimerRunnable implements Runnable {

	final LuckyBuyCouponActivity activity;

	CouponTimerRunnable(LuckyBuyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The post-increment reads the step before advancing it, so the first run, with step 0,
		// shows the blur.
		switch (activity.animationStep++) {
		case 0:
			activity.showBlur();
			break;
		case 1:
			activity.showCouponCard();
			break;
		case 2:
			activity.showLight();
			break;
		case 3:
			activity.showCoin();
			break;
		case 4:
			activity.showFlowers();
			break;
		case 5:
			activity.showStars();
			break;
		case 6:
			activity.showTexts();
			break;
		default:
			// From step 7 on the button is shown and the chain ends, because this branch returns
			// before anything is posted again.
			activity.showButton();
			return;
		}
		activity.handler.postDelayed(this, 300);
	}

}

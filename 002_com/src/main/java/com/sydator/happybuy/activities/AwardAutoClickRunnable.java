/*
 * A Runnable that presses the award screen's right button in code, so its click listener runs just
 * as for a tap.
 */
package com.sydator.happybuy.activities;

import com.netease.caipiaohyg.R;

class AwardAutoClickRunnable implements Runnable {

	final LuckyBuyAwardShareActivity activity;

	AwardAutoClickRunnable(LuckyBuyAwardShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.award_right_btn).performClick();
	}

}

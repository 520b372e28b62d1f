/*
 * A Runnable that makes one award-screen view visible, so it can be posted to run later.
 */
package com.sydator.happybuy.activities;

import android.view.View;

class AwardViewRunnable implements Runnable {

	final View view;

	AwardViewRunnable(LuckyBuyAwardShareActivity activity, View view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
	}

}

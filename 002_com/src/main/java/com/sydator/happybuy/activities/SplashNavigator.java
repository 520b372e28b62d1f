/*
 * A Runnable that moves the splash screen on to its spot-ad step.
 */
package com.sydator.happybuy.activities;

class SplashNavigator implements Runnable {

	final SplashActivity activity;

	SplashNavigator(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showSpotAd();
	}

}

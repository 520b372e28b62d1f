/*
 * Saves the splash ad's JSON under start_logo only after its image has loaded, so the entry is
 * written only when the picture could be fetched.
 */
package com.sydator.happybuy.activities;

import android.graphics.drawable.Drawable;

import com.sydator.happybuy.utils.image.ImageFetcher;

class LogoLoadListener implements ImageFetcher.ImageLoadListener {

	final SplashActivity.SpotAdCallback callback;

	LogoLoadListener(SplashActivity.SpotAdCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		if (drawable != null) {
			callback.prefs.putString("start_logo", callback.adJson);
		}
	}

}

/*
 * A Picasso callback for the long-link screen's image: a successful load needs no action, and a
 * failed load closes the screen.
 */
package com.sydator.happybuy.activities;

import com.squareup.picasso.Callback;

class ImageLoadFinishListener implements Callback {

	final LongLinkActivity activity;

	ImageLoadFinishListener(LongLinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
		// A picture message without its picture has nothing to show.
		activity.finish();
	}

}

/*
 * Finishes YXShare.sendMessage once the remote logo load ends. It scales the loaded bitmap, or the
 * bundled logo when none arrived, to 200 pixels high, stores it as thumbData and sends the owner's
 * request.
 */
package com.netease.plugin.sharelib.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.plugin.sharelib.R;

import im.yixin.sdk.api.YXMessage;

import plugin.sharelib.ImageCallback;
import plugin.sharelib.ShareTextUtils;

class YXThumbCallback implements ImageCallback {
	
	final YXShare owner;
	
	final YXMessage message;
	
	YXThumbCallback(YXShare share, YXMessage message) {
		this.owner = share;
		this.message = message;
	}
	
	@Override
	public void onLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			// Width keeps the aspect ratio; for example, 300x600 gives (int)(300*200/600) = 100.
			int width = (int) (bitmap.getWidth()
					* 200.0F / bitmap.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width,
					200, true);
			message.thumbData = ShareTextUtils.bitmapToBytes(newBitmap, true);
		} else {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(
					owner.context.getResources(), R.drawable.hygsharelogo);
			int width = (int) (defaultBitmap.getWidth()
					* 200.0F / defaultBitmap
					.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(defaultBitmap, width,
					200, true);
			message.thumbData = ShareTextUtils
					.bitmapToBytes(newBitmap, true);
		}

		// owner.request is read at this point, so the message goes to the request of the latest
		// share started on the owner.
		owner.request.message = message;
		owner.api.sendRequest(owner.request);
	}

	/**
	 * A failed load sends with the bundled logo, as a null bitmap does.
	 */
	@Override
	public void onError(int err) {
		onLoaded(null);
	}
}

package com.netease.plugin.sharelib.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.plugin.sharelib.R;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import plugin.sharelib.ImageCallback;
import plugin.sharelib.ShareTextUtils;

/**
 * Finishes WeiXinShareHelper.sendMessage once the logo has loaded. It sets thumbData and then sends the
 * owner's current request.
 */
class WXThumbCallback implements ImageCallback {
	
	final WeiXinShareHelper owner;
	
	final WXMediaMessage message;
	
	WXThumbCallback(WeiXinShareHelper share, WXMediaMessage message) {
		this.owner = share;
		this.message = message;
	}
	
	@Override
	public void onLoaded(Bitmap bitmap) {
		// Scales to 150 px high and keeps the aspect ratio. For example, 400x200 becomes 300x150.
		// A null bitmap falls back to the bundled logo.
		if (bitmap != null) {
			int width = (int) (bitmap.getWidth()
					* 150.0F / bitmap.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width,
					150, true);
			message.thumbData = ShareTextUtils.bitmapToBytes(newBitmap, true);
		} else {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(
					owner.context.getResources(), R.drawable.hygsharelogo);
			int width = (int) (defaultBitmap.getWidth()
					* 150.0F / defaultBitmap
					.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(defaultBitmap, width,
					150, true);
			message.thumbData = ShareTextUtils
					.bitmapToBytes(newBitmap, true);
		}

		owner.request.message = message;
		owner.api.sendReq(owner.request);
	}

	/**
	 * A failed load sends with the bundled logo, as a null bitmap does.
	 */
	@Override
	public void onError(int err) {
		onLoaded(null);
	}
}

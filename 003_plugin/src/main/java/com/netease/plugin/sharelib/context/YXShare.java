/*
 * Sends a ShareBean to Yixin as a chat or timeline message. isAvailable lazily builds the API
 * client from the key held by ShareServiceImpl and must pass before a share starts. Each share
 * stores the bean and a fresh request in fields. sendMessage then either sends at once with the
 * bundled logo as thumbnail or hands the message to YXThumbCallback, which sends the stored
 * request after the logo loads.
 */
package com.netease.plugin.sharelib.context;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import plugin.sharelib.ImageLoader;
import plugin.sharelib.ShareTextUtils;

public class YXShare {

	IYXAPI api = null;

	Context context;

	private ShareBean shareBean;

	SendMessageToYX.Req request;

	public YXShare(Context context) {
		this.context = context;
	}

	public boolean isAvailable() {
		// The client is created once and kept; an empty key leaves it null, so each later call
		// repeats the key lookup.
		if (api == null) {
			String key = ShareServiceImpl.getInstance().getYxKey();
			if (ShareTextUtils.isEmpty(key)) {
				return false;
			}
			api = YXAPIFactory.createYXAPI(context, key);
		}
		if (api == null) {
			return false;
		}
		// Registering with the app and the app being installed must both hold; either one false
		// stops the share.
		return api.registerApp() && api.isYXAppInstalled();
	}

	public void shareToSession(ShareBean bean) {
		if (this.isAvailable()) {
			// These fields are set before sendMessage because it and YXThumbCallback both read
			// them; the callback reads request when the load finishes, not when it starts.
			this.shareBean = bean;
			request = new SendMessageToYX.Req();
			request.transaction = "jsCallBack_yx_session";
			request.scene = 0;
			sendMessage();
		}
	}

	public void shareToTimeline(ShareBean bean) {
		if (this.isAvailable()) {
			this.shareBean = bean;
			request = new SendMessageToYX.Req();
			request.transaction = "jsCallBack_yx_timeline";
			request.scene = 1;
			sendMessage();
		}
	}

	/**
	 * Media priority is URL, then image path, then text, the same as WeiXinShareHelper.
	 */
	private void sendMessage() {
		YXMessage msg = new YXMessage();
		msg.title = shareBean.shareTitle;
		msg.description = shareBean.shareContent;

		if (!ShareTextUtils.isEmpty(shareBean.shareUrl)) {
			YXWebPageMessageData webData = new YXWebPageMessageData();
			webData.webPageUrl = shareBean.shareUrl;
			msg.messageData = webData;
		} else if (!ShareTextUtils.isEmpty(shareBean.shareImage)) {
			YXImageMessageData imageData = new YXImageMessageData();
			imageData.imagePath = shareBean.shareImage;
			msg.messageData = imageData;
		} else {
			YXTextMessageData text = new YXTextMessageData();
			text.text = shareBean.shareContent;
			msg.messageData = text;
		}

		// The bundled logo is scaled to 200 pixels high, keeping its aspect ratio; for example, a
		// 400x300 logo gives a width of (int)(200*400/300) = 266.
		if (ShareTextUtils.isEmpty(shareBean.shareLogo)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.hygsharelogo);
			int width = (int) (200.0F * bitmap.getWidth() / bitmap.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, 200, true);
			
			msg.thumbData = ShareTextUtils
					.bitmapToBytes(newBitmap, true);
			request.message = msg;
			api.sendRequest(request);
		} else {
			try {
				ImageLoader.load(shareBean.shareLogo,
						new YXThumbCallback(this, msg));
			} catch (Exception e) {
				// If starting the load throws, the message is sent with no thumbnail data.
				request.message = msg;
				api.sendRequest(request);
			}
		}
	}
	
}

/*
 * Shares a ShareBean to YiXin, either to friends or to the timeline. isAvailable creates the
 * IYXAPI handle on first use from the key held by ShareServiceImpl. Once that check passes, each
 * share method stores the bean and a new request in fields that sendToYiXin then reads.
 */
package com.netease.plugin.sharelib.context;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import plugin.sharelib.ShareUtils;

public class YiXinShareHelper {

	private IYXAPI api = null;
	private Context context;
	private SendMessageToYX.Req request;
	private ShareBean shareBean;
	
	public YiXinShareHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns false without any toast, and unlike the WeChat helper it does not check API support.
	 */
	public boolean isAvailable() {
		if (api == null) {
			String yxKey = ShareServiceImpl.getInstance().getYxKey();
			// With an empty key, api stays null, so each later call reads the key again and can
			// pick up one that is set afterwards.
			if (ShareUtils.isEmpty(yxKey)) return false;
			api = YXAPIFactory.createYXAPI(context, yxKey);
		}
		if (api != null) {
			return api.registerApp() && api.isYXAppInstalled();
		}
		return false;
	}
	
	public void shareToFriends(ShareBean shareBean) {
		if (isAvailable()) {
			this.shareBean = shareBean;	
			request = new SendMessageToYX.Req();
			request.transaction = "jsCallBack_yx_session";
			// 会话
			request.scene = 0;
			sendToYiXin();
		}
	}
	
	public void shareToTimeline(ShareBean shareBean) {
		if (isAvailable()) {
			this.shareBean = shareBean;
			request = new SendMessageToYX.Req();
			request.transaction = "jsCallBack_yx_timeline";
			// 朋友圈
			request.scene = 1;
			sendToYiXin();
		}
	}
	
	private void sendToYiXin() {
		YXMessage msg = new YXMessage();	
		msg.title = shareBean.shareTitle;
		msg.description = shareBean.shareContent;

		// A URL takes priority over an image, which takes priority over plain text.
		if (!ShareUtils.isEmpty(shareBean.shareUrl)) {
			YXWebPageMessageData messageData = new YXWebPageMessageData();
			messageData.webPageUrl = shareBean.shareUrl;
			msg.messageData = messageData;
		
		} else if (!ShareUtils.isEmpty(shareBean.shareImage)) {
			YXImageMessageData messageData = new YXImageMessageData();
			messageData.imagePath = shareBean.shareImage;
			msg.messageData = messageData;
		
		} else {
			YXTextMessageData messageData = new YXTextMessageData();
			messageData.text = shareBean.shareContent;
			msg.messageData = messageData;
		}
		
		if (!ShareUtils.isEmpty(shareBean.shareImage)) {
			// Errors while loading or scaling the image are swallowed, so the share still goes
			// out, just without a thumbnail.
			try {
				Bitmap thumb = ShareUtils.loadBitmap(shareBean.shareImage);
				if (thumb != null) {
					// The thumbnail is scaled to 200 px high with the same aspect ratio, e.g. a
					// 400x800 image gives width 200*400/800 = 100.
					int dstWidth = (int) (200.0F * thumb.getWidth() / thumb.getHeight());
					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, dstWidth, 200, true);
					msg.thumbData = ShareUtils.compressBitmap(thumbBmp, true);	
				}
			} catch (Exception e) {
			}
		}
		
		request.message = msg;
		api.sendRequest(request);
	}
}

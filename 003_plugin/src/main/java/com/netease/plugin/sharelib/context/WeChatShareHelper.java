/*
 * Shares a ShareBean to WeChat, to the chat session or the timeline. Each share method first runs
 * ensureWxReady, which creates the IWXAPI handle on first use and registers the app key. It then
 * stores the bean and a new request in fields that sendToWeChat reads, so sendToWeChat must only
 * run after one of them. isWxAvailable makes the same checks without telling the user anything.
 */
package com.netease.plugin.sharelib.context;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import plugin.sharelib.ShareUtils;
import plugin.sharelib.ToastUtil;

public class WeChatShareHelper {

	private IWXAPI api = null;
	private String appKey;
	private Context context;
	private SendMessageToWX.Req request;
	private ShareBean shareBean;
	
	public WeChatShareHelper(Context context) {
		this.context = context;
		// The key is read once here, so a key set on ShareServiceImpl after construction is not
		// seen by this helper.
		appKey = ShareServiceImpl.getInstance().getWxKey();
	}
	
	public boolean isWxAvailable() {
		if (api == null) api = WXAPIFactory.createWXAPI(context, appKey, true);
		
		return api.registerApp(appKey) && api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
	
	/**
	 * Unlike isWxAvailable, this tells the user by toast why sharing cannot go ahead; a failed
	 * registration returns false with no toast.
	 */
	private boolean ensureWxReady() {
		if (api == null) api = WXAPIFactory.createWXAPI(context, appKey, true);
		
		if (api.registerApp(appKey)) {
			if (!api.isWXAppInstalled()) {
				ToastUtil.showToast(context, context.getString(R.string.wx_no_installed));
				return false;
			} else if (!api.isWXAppSupportAPI()) {
				ToastUtil.showToast(context, context.getString(R.string.wx_no_api));
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public void shareToTimeline(ShareBean shareBean) {
		if (ensureWxReady()) {
			this.shareBean = shareBean;
			request = new SendMessageToWX.Req();
			// The transaction string tags the request and differs between the timeline and session
			// shares.
			request.transaction = "jsCallBack_wx_timeline";
			request.scene = SendMessageToWX.Req.WXSceneTimeline;
			sendToWeChat();
		}
	}
	
	public void shareToSession(ShareBean shareBean) {
		if (ensureWxReady()) {
			this.shareBean = shareBean;	
			request = new SendMessageToWX.Req();
			request.transaction = "jsCallBack_wx_session";
			request.scene = SendMessageToWX.Req.WXSceneSession;
			sendToWeChat();
		}
	}
	
	private void sendToWeChat() {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = shareBean.shareTitle;
		msg.description = shareBean.shareContent;

		// Only one media object is attached: a URL wins over an image, and with neither the
		// content is sent as plain text.
		if (!ShareUtils.isEmpty(shareBean.shareUrl)) {
			WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = shareBean.shareUrl;
		    msg.mediaObject = webpage;
		
		} else if (!ShareUtils.isEmpty(shareBean.shareImage)) {
			WXImageObject image = new WXImageObject();
		    image.imagePath = shareBean.shareImage;
		    msg.mediaObject = image;
		
		} else {
			WXTextObject text = new WXTextObject();
			text.text = shareBean.shareContent;
			msg.mediaObject = text;
		}
		
		if (!ShareUtils.isEmpty(shareBean.shareImage)) {
			// Any failure while loading or scaling the image is swallowed, and the message is then
			// sent without thumbData.
			try {
				Bitmap thumb = ShareUtils.loadBitmap(shareBean.shareImage);
				if (thumb != null) {
					// Scales the thumbnail to 150 px high and keeps the aspect ratio, e.g. a
					// 600x300 image gives width 150*600/300 = 300.
					int dstWidth = (int) (150.0F * thumb.getWidth() / thumb.getHeight());
					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, dstWidth, 150, true);
					msg.thumbData = ShareUtils.compressBitmap(thumbBmp, true);
				}
			} catch (Exception e) {
			}
		}
		
		request.message = msg;
		api.sendReq(request);
	}
}

/*
 * Sends ShareBean content through the WX SDK. The public share methods pass ensureRegistered,
 * store the bean and a request for their scene, then call sendMessage. sendMessage picks the media
 * object and either sends at once with the bundled logo as thumbnail or hands off to
 * WXThumbCallback, which finishes the send once the remote logo has loaded.
 */
package com.netease.plugin.sharelib.context;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

import plugin.sharelib.ImageLoader;
import plugin.sharelib.ShareTextUtils;
import plugin.sharelib.ToastUtil;

/**
 * Sends a ShareBean to the WX client, to either the session or the timeline scene.
 */
public class WeiXinShareHelper {

	Context context;
	
	private String wxKey;

	/**
	 * Created on first use by isAvailable or ensureRegistered and kept for the helper's life.
	 */
	IWXAPI api = null;
	
	private ShareBean shareBean;

	/**
	 * Built anew for each share, then filled with the message either in sendMessage or in
	 * WXThumbCallback.
	 */
	SendMessageToWX.Req request;

	public WeiXinShareHelper(Context context) {
		this.context = context;
		wxKey = ShareServiceImpl.getInstance().getWxKey();
	}
	
	/**
	 * Creates the API once and reuses it, but registerApp runs on every call. Reports false
	 * without any toast, unlike ensureRegistered.
	 */
	public boolean isAvailable() {
		if (api == null) {
			// The SDK is asked to check signatures (the true flag). The key is read once, in the
			// constructor.
			api = WXAPIFactory.createWXAPI(context, wxKey, true);
		}
		return api.registerApp(wxKey) && api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
	
	/**
	 * Does the same checks as isAvailable and shows a toast naming the check that failed. A failed
	 * registerApp returns false with no toast.
	 */
	private boolean ensureRegistered() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, wxKey, true);
		}
		if (api.registerApp(wxKey)) {
			if (!api.isWXAppInstalled()) {
				ToastUtil.showToast(context, context.getString(R.string.wx_no_installed));
			} else if (!api.isWXAppSupportAPI()) {
				ToastUtil.showToast(context, context.getString(R.string.wx_no_api));
			} else {
				return true;
			}
		}
		return false;
	}

	public void shareToTimeline(ShareBean bean) {
		if (ensureRegistered()) {
			// shareBean and request are instance state that sendMessage and WXThumbCallback read
			// later. A second share before the thumbnail loads replaces them.
			this.shareBean = bean;
			request = new SendMessageToWX.Req();
			// Each scene uses a fixed transaction string, so repeated shares carry the same tag.
			request.transaction = "jsCallBack_wx_timeline";
			request.scene = SendMessageToWX.Req.WXSceneTimeline;
			sendMessage();
		}
	}
	
	public void shareToFriends(ShareBean bean) {
		if (ensureRegistered()) {
			this.shareBean = bean;
			request = new SendMessageToWX.Req();
			request.transaction = "jsCallBack_wx_session";
			request.scene = SendMessageToWX.Req.WXSceneSession;
			sendMessage();
		}
	}
	
	/**
	 * Media priority is URL, then image path, then text, which differs from WeiboShareHelper, where the
	 * image comes first.
	 */
	private void sendMessage() {
		// Title and description always come from the bean, whatever media type follows.
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = shareBean.shareTitle;
		msg.description = shareBean.shareContent;

		if (!ShareTextUtils.isEmpty(shareBean.shareUrl)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareBean.shareUrl;
			msg.mediaObject = webpage;
		}else if (!ShareTextUtils.isEmpty(shareBean.shareImage)) {
			WXImageObject img = new WXImageObject();
			img.imagePath = shareBean.shareImage;
			msg.mediaObject = img;
		} else {
			// The text fallback uses shareContent, so title and description are set even on a text
			// message.
			WXTextObject text = new WXTextObject();
			text.text = shareBean.shareContent;
			msg.mediaObject = text;
		}
		
		// Without a logo URL, the bundled logo is scaled to 150 px high and the request is sent at
		// once. Otherwise sending waits for the loader callback.
		if (ShareTextUtils.isEmpty(shareBean.shareLogo)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.hygsharelogo);
			// The width keeps the aspect ratio and is truncated by the cast; for example, a
			// 200x100 logo becomes 300x150.
			int width = (int) (150.0F * bitmap.getWidth() / bitmap.getHeight());
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, 150, true);
			
			msg.thumbData = ShareTextUtils
					.bitmapToBytes(newBitmap, true);
			request.message = msg;
			api.sendReq(request);
		} else {
			try {
				// The callback gets this helper and the unfinished message, and reads request and
				// api from the helper when the image arrives.
				ImageLoader.load(shareBean.shareLogo,
						new WXThumbCallback(this, msg));
			} catch (Exception e) {
				// If starting the load throws, the message is sent without thumbData.
				request.message = msg;
				api.sendReq(request);
			}
		}
	}
	
}

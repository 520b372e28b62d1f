/*
 * Builds one Weibo multi-message from a ShareBean and sends it. The constructor copies the key,
 * secret and scope from ShareServiceImpl. Each share call first runs initWeiboApi, which builds
 * the SDK objects, loads the saved token and records whether the client is installed. share then
 * uses that flag to pick the direct send or the auth-flow send. readAccessToken and
 * saveAccessToken keep the token in the "com_weibo_sdk_android" preferences between runs.
 */
package com.netease.plugin.sharelib.context;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

import plugin.sharelib.ShareTextUtils;
import plugin.sharelib.ToastUtil;

/**
 * Builds one Weibo multi-message from a ShareBean and sends it through the installed client, or
 * through the SDK auth flow with the cached token.
 */
public class WeiboShareHelper {

	Activity activity;

	/**
	 * Starts empty and is replaced in the constructor. An empty key stops every share in
	 * initWeiboApi.
	 */
	private String appKey = "";

	private String appSecret;

	/**
	 * Set only by initWeiboApi and read by share right after it, so it always reflects the latest
	 * check.
	 */
	private boolean weiboAppInstalled;

	private String scope;

	private IWeiboShareAPI weiboApi = null;

	/**
	 * The cached token string handed to the auth-flow send. It stays "" until initWeiboApi reads
	 * one.
	 */
	private String accessToken = "";

	private AuthInfo authInfo;

	private WeiboAuthListener authListener = new WeiboAuthCallback(this);

	public WeiboShareHelper(Activity activity) {
		this.activity = activity;
		// All three values are copied once, so later changes in ShareServiceImpl need a new
		// helper.
		appKey = ShareServiceImpl.getInstance().getWbKey();
		appSecret = ShareServiceImpl.getInstance().getWbSecret();
		scope = ShareServiceImpl.getInstance().getWbScope();
	}

	/**
	 * Rebuilds the token from the "com_weibo_sdk_android" preferences. Missing keys give empty
	 * strings and an expiry of 0. Returns null only when there is no application context.
	 */
	public Oauth2AccessToken readAccessToken() {
		Context context = activity.getApplicationContext();
		if (context == null) {
			return null;
		}

		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		// The expires_in key holds the expiry time from getExpiresTime, not a duration.
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	/**
	 * Writes the same four keys that readAccessToken reads, so the key names must stay in step. A
	 * null token or context is ignored.
	 */
	public void saveAccessToken(Oauth2AccessToken token) {
		Context context = activity.getApplicationContext();
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * Runs on every share, so the API object, AuthInfo and cached token are rebuilt each time.
	 * Fails without an app key, or when the installed client lacks API support. A missing client
	 * is not a failure.
	 */
	private boolean initWeiboApi() {
		if (ShareTextUtils.isEmpty(appKey)) {
			return false;
		}
		weiboApi = WeiboShareSDK.createWeiboAPI(activity, appKey);
		// The app is registered with the SDK on every share, before any capability check.
		weiboApi.registerApp();

		// Built even when the client is installed, though only the auth-flow send uses it.
		authInfo = new AuthInfo(activity, appKey, appSecret, scope);

		// readAccessToken returns null only without a context, so accessToken can still end up ""
		// when nothing was saved.
		Oauth2AccessToken accessToken = readAccessToken();
		if (accessToken != null) {
			this.accessToken = accessToken.getToken();
		}

		if (weiboApi.isWeiboAppInstalled()) {
			if (!weiboApi.isWeiboAppSupportAPI()) {
				ToastUtil.showToast(activity, activity.getString(R.string.wb_no_api));
				return false;
			}
			weiboAppInstalled = true;
		} else {
			// without the app installed, sharing goes through the web auth flow
			weiboAppInstalled = false;
		}
		return true;
	}

	/**
	 * Content priority is image first, then URL, then plain text. shareWeiBoContent replaces
	 * shareContent whenever it is non-empty.
	 */
	public void share(ShareBean bean) {
		if (!initWeiboApi()) {
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();

		// An image wins even when a URL is set, and the text object goes along with it.
		if (!ShareTextUtils.isEmpty(bean.shareImage)) {
			ImageObject imageObject = new ImageObject();
			imageObject.title = bean.shareTitle;
			imageObject.description = TextUtils
					.isEmpty(bean.shareWeiBoContent) ? bean.shareContent
					: bean.shareWeiBoContent;
			// If decoding fails, the image object is sent with its title and description but no
			// bitmap.
			Bitmap bmp = ShareTextUtils.decodeBitmap(bean.shareImage);
			if (bmp != null) {
				imageObject.setImageObject(bmp);
			}
			// The image and webpage branches both add a separate text object carrying the same
			// description text.
			TextObject textObject = new TextObject();
			textObject.text = TextUtils.isEmpty(bean.shareWeiBoContent) ? bean.shareContent:
				bean.shareWeiBoContent;
			message.imageObject = imageObject;
			message.textObject = textObject;
		} else if (!ShareTextUtils.isEmpty(bean.shareUrl)) {
			WebpageObject webpageObject = new WebpageObject();
			// A new GUID is generated per share, so two shares of the same URL get different
			// identifiers.
			webpageObject.identify = Utility.generateGUID();
			webpageObject.title = bean.shareTitle;
			webpageObject.description = TextUtils
					.isEmpty(bean.shareWeiBoContent) ? bean.shareContent
					: bean.shareWeiBoContent;
			webpageObject.actionUrl = bean.shareUrl;
			// The URL branch always uses the bundled logo as its thumbnail and ignores shareLogo.
			Bitmap bitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.hygsharelogo);
			// Scales to 150 px high and keeps the aspect ratio; the cast truncates. For example, a
			// 300x200 logo becomes 225x150.
			int width = (int) (150.0F * bitmap.getWidth() / bitmap.getHeight());
			webpageObject.setThumbImage(Bitmap.createScaledBitmap(bitmap, width,
					150, true));
			TextObject textObject = new TextObject();
			textObject.text = TextUtils.isEmpty(bean.shareWeiBoContent) ? bean.shareContent:
				bean.shareWeiBoContent;
			message.mediaObject = webpageObject;
			message.textObject = textObject;
		} else {
			// With neither image nor URL, only the text object is sent.
			TextObject textObject = new TextObject();
			textObject.text = TextUtils.isEmpty(bean.shareWeiBoContent) ? bean.shareContent:
				bean.shareWeiBoContent;
			message.textObject = textObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.multiMessage = message;
		// The transaction id is the current time in milliseconds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The installed client takes the request directly. Without it, the SDK needs authInfo, the
		// cached token and the listener that stores a new token.
		if (weiboAppInstalled) {
			weiboApi.sendRequest(activity, request);
		} else {
			weiboApi.sendRequest(activity, request, authInfo, accessToken,
					authListener);
		}
	}
}

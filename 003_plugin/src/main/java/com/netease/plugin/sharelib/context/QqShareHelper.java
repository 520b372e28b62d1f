/*
 * Wraps the Tencent SDK for the share panel. The constructor creates the SDK instance only when
 * ShareServiceImpl has a QQ key. The canShare checks report which actions a bean supports, and the
 * share methods build the SDK parameter Bundle and send it with the caller's listener, which
 * receives the results.
 */
package com.netease.plugin.sharelib.context;

import android.app.Activity;
import android.os.Bundle;

import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import plugin.sharelib.ShareTextUtils;

/**
 * Shares a ShareBean to QQ friends (a link, or a local image without a link) or to Qzone (a link
 * only). Without a QQ key nothing is offered.
 */
public class QqShareHelper {

	private Activity activity;

	private IUiListener listener;

	/**
	 * Stays null without a QQ key. Only the canShare checks test for null, so call the share
	 * methods only after they return true.
	 */
	private Tencent tencent;

	public QqShareHelper(Activity activity, IUiListener listener) {
		this.activity = activity;
		this.listener = listener;
		// The key is read once here, so a key set later needs a new helper.
		String qqKey = ShareServiceImpl.getInstance().getQqKey();
		if (!ShareTextUtils.isEmpty(qqKey)) {
			tencent = Tencent.createInstance(qqKey, activity.getApplicationContext());
		}
	}

	/**
	 * Either a link or a local image is enough for QQ.
	 */
	public boolean canShareToQQ(ShareBean bean) {
		return tencent != null && (!ShareTextUtils.isEmpty(bean.shareUrl) || !ShareTextUtils.isEmpty(bean.shareImage));
	}

	/**
	 * Qzone needs a link, even when the bean has an image.
	 */
	public boolean canShareToQzone(ShareBean bean) {
		return tencent != null && !ShareTextUtils.isEmpty(bean.shareUrl);
	}

	public void shareToQQ(ShareBean bean) {
		Bundle params = new Bundle();
		// Without a link, the share is image-only: shareImage is sent as a local file path, and
		// title, content and logo are dropped. With a link, the logo goes as the remote image URL.
		if (ShareTextUtils.isEmpty(bean.shareUrl)) {
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, bean.shareImage);
		} else {
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.shareTitle);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.shareContent);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.shareUrl);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.shareLogo);
		}
		tencent.shareToQQ(activity, params, listener);
	}

	public void shareToQzone(ShareBean bean) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		// The Qzone parameters use QzoneShare's SHARE_TO_QQ_* key constants.
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, bean.shareTitle);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, bean.shareContent);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, bean.shareUrl);
		// The image list is always sent, and is empty when the bean has no logo.
		ArrayList<String> images = new ArrayList<String>();
		if (!ShareTextUtils.isEmpty(bean.shareLogo)) {
			images.add(bean.shareLogo);
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		tencent.shareToQzone(activity, params, listener);
	}
}

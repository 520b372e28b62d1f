/*
 * Plain data holder for one share. Callers fill it and pass it to the share service; the panel
 * reads the show flags to pick channels, and each channel helper picks the fields it needs. Fields
 * without a setter here, such as shareImage and shareUrlDesc, are assigned directly.
 */
package com.netease.plugin.sharelib.service;

/**
 * Content of one share, and which channels the panel offers for it. Travels to ShareActivity as
 * JSON, so the show flags are public fields named like their getters.
 */
public class ShareBean {
	/**
	 * When empty, the helpers fall back: QQ to an image-only share, and WX to the image or text.
	 */
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	/**
	 * A local file path. QQ sends it as a local image URL, while Weibo and WX use it as the image
	 * source.
	 */
	public String shareImage;
	/**
	 * A remote image URL used for thumbnails. When empty, WX uses the bundled logo.
	 */
	public String shareLogo;
	public String shareSmsContent;
	/**
	 * When non-empty, Weibo uses it in place of shareContent.
	 */
	public String shareWeiBoContent;
	public String shareCircleContent;
	public String shareUrlDesc;

	/**
	 * All channels start shown, so the panel offers every one unless a caller turns some off.
	 */
	public boolean showSms = true;
	public boolean showCircle = true;
	public boolean showQQ = true;
	public boolean showWeiBo = true;
	public boolean showWeiXin = true;
	public boolean showYiXin = true;

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}

	public void setShareCircleContent(String shareCircleContent) {
		this.shareCircleContent = shareCircleContent;
	}

	public void setShareWeiBoContent(String shareWeiBoContent) {
		this.shareWeiBoContent = shareWeiBoContent;
	}

	public void setShareSmsContent(String shareSmsContent) {
		this.shareSmsContent = shareSmsContent;
	}

	public boolean isShowSms() {
		return showSms;
	}

	public void setIsShowSms(boolean showSms) {
		this.showSms = showSms;
	}

	public boolean isShowCircle() {
		return showCircle;
	}

	public void setIsShowCircle(boolean showCircle) {
		this.showCircle = showCircle;
	}

	public boolean isShowQQ() {
		return showQQ;
	}

	public void setIsShowQQ(boolean showQQ) {
		this.showQQ = showQQ;
	}

	public boolean isShowWeiBo() {
		return showWeiBo;
	}

	public void setIsShowWeiBo(boolean showWeiBo) {
		this.showWeiBo = showWeiBo;
	}

	public boolean isShowWeiXin() {
		return showWeiXin;
	}

	public void setIsShowWeiXin(boolean showWeiXin) {
		this.showWeiXin = showWeiXin;
	}

	public boolean isShowYiXin() {
		return showYiXin;
	}

	public void setIsShowYiXin(boolean showYiXin) {
		this.showYiXin = showYiXin;
	}
}

/*
 * Carries an image address and a click address for a channel activity. It has only getters, so
 * nothing in this class sets them.
 */
package com.sydator.happybuy.request.response;

/**
 * 渠道活动接口相应类<br>
 */
public class ChannelActivityInfoResponse extends LotteryResponse {
	private String image;
	private String clickUrl;

	public String getImage() {
		return image;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}

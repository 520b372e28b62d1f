/*
 * Carries an image address and a click address for a launch ad. It has only getters, so nothing in
 * this class sets them.
 */
package com.sydator.happybuy.request.response;

/**
 * 启动页广告接口相应类<br>
 */
public class SpotAdViewResponse extends LotteryResponse {
	private String imageUrl;
	private String clickUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}

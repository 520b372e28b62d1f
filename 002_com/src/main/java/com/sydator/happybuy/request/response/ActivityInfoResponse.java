/*
 * Response for the popup-activity query, carrying the activity image info in the field below on
 * top of the shared result fields.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.beans.PopoImageInfo;

/**
 * Feature :获取弹窗活动信息接口
 */
public class ActivityInfoResponse extends LotteryResponse {

	//活动信息
	private PopoImageInfo cspopo;

	public PopoImageInfo getCspopo() {
		return cspopo;
	}

	public void setCspopo(PopoImageInfo cspopo) {
		this.cspopo = cspopo;
	}
}

/*
 * A LotteryResponse tagged with the simple type code, starting as success.
 */
package com.netease.plugin.login.response;

public class SimpleResponse extends LotteryResponse {

	public SimpleResponse() {
		super(LotteryResponse.ESIMPLE_RESPONSE);
	}
}

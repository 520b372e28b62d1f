/*
 * Turns a recharge reply body into a RechargeResponse by JSON mapping. A body that fails to map
 * gives an empty response flagged as a JSON error.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.RechargeResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class RechargeHandler extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		return new RechargeResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		RechargeResponse response = JsonUtils.getInstance().fromJson(text, RechargeResponse.class);
		// fromJson returning null is the failure signal here; no exception reaches the caller.
		if (response == null) {
			response = new RechargeResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}

}

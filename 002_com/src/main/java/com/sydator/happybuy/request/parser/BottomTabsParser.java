/*
 * Parses a bottom tabs reply as JSON into a BottomTabsResponse through JsonUtils. StringParser
 * passes in the decoded text and handles read errors.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.BottomTabsResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class BottomTabsParser extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		// This object is kept only when the body is missing or parseResponse throws.
		return new BottomTabsResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		// When JSON parsing gives null, result -1004 lets the base class scan for result tags.
		BottomTabsResponse response = JsonUtils.getInstance().fromJson(text, BottomTabsResponse.class);
		if (response == null) {
			response = new BottomTabsResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}

}

/*
 * Reads an activity popup reply as JSON through JsonUtils into an ActivityPopupResponse.
 * StringParser supplies the decoded text and handles the error paths.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.ActivityPopupResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class PopupParser extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		// StringParser keeps this object only when the body is missing or parseResponse throws.
		return new ActivityPopupResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		// A null parse becomes a new response with -1004, so the base class tries its tag
		// fallback.
		ActivityPopupResponse response = JsonUtils.getInstance().fromJson(text, ActivityPopupResponse.class);
		if (response == null) {
			response = new ActivityPopupResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}

}

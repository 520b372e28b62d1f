/*
 * Turns the text of a login reply into a LoginResponse through the shared JsonUtils instance, and
 * never returns null.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LoginResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class LoginParser extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		return new LoginResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		LoginResponse response = JsonUtils.getInstance().fromJson(text, LoginResponse.class);
		// When fromJson gives null, callers still get a LoginResponse, with its result set to
		// STATUS_JSON_ERROR so they can tell that parsing failed.
		if (response == null) {
			response = new LoginResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}

}

/*
 * Maps a user-info JSON reply onto UserInfoResponse. When mapping fails, it returns an empty
 * response whose result is the JSON-error status.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.UserInfoResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class UserInfoHandler extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		return new UserInfoResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		UserInfoResponse response = JsonUtils.getInstance().fromJson(text, UserInfoResponse.class);
		// A null from fromJson means the text was not valid for this type.
		if (response == null) {
			response = new UserInfoResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}

}

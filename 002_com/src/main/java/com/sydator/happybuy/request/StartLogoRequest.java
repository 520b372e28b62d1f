/*
 * Fetches the start-screen ad data from fallbackUrl. The reply is parsed by an inner handler that
 * builds a SpotAdViewResponse from JSON. When the JSON cannot be read, it falls back to an empty
 * response marked as a JSON error.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.StringParser;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.SpotAdViewResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class StartLogoRequest extends BaseRequest {

	public void requestStartLogo() {
		baseUrl = fallbackUrl;
		path = "start_logo.html";
		send();
	}

	@Override
	protected Parser createParser() {
		// A new handler is made per call, so replies never share state.
		return new SpotAdHandler();
	}

	/**
	 * Parses the body as JSON. An unparseable body yields -1004, which StringParser then
	 * tries to recover from result tags.
	 */
	public class SpotAdHandler extends StringParser {

		@Override
		public LotteryResponse createResponse() {
			return new SpotAdViewResponse();
		}

		@Override
		public LotteryResponse parseResponse(String responseString) {
			// This writes the inherited response field as well as returning it, so the parser
			// keeps the same object it hands back.
			response = JsonUtils.getInstance().fromJson(responseString, SpotAdViewResponse.class);
			if (response == null) {
				// A null from fromJson becomes an empty response whose result code marks the JSON
				// error.
				response = new SpotAdViewResponse();
				response.setResult(LotteryResponse.STATUS_JSON_ERROR);
			}
			return response;
		}

	}

}

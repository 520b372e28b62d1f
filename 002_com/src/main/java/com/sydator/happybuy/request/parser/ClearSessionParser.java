/*
 * Answers a clear session request with a new ClearSessionResponse; no field is filled from the
 * reply body.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.ClearSessionResponse;
import com.sydator.happybuy.request.response.LotteryResponse;

public class ClearSessionParser extends StringParser {

	@Override
	public LotteryResponse createResponse() {
		return new ClearSessionResponse();
	}

	@Override
	public LotteryResponse parseResponse(String text) {
		// The body is ignored; every reply that is read yields a fresh ClearSessionResponse.
		return new ClearSessionResponse();
		
	}

}

/*
 * Reads the push-binding reply with the base Parser's handling, producing a PushBindingResponse.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.PushBindingResponse;

public class PushBindingHandler extends Parser {

	@Override
	public LotteryResponse createResponse() {
		return new PushBindingResponse();
	}

}

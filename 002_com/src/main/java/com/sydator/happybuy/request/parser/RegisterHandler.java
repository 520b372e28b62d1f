package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.RegisterResponse;

import org.kxml2.io.KXmlParser;

public class RegisterHandler extends Parser {

	/**
	 * One response object for the handler's lifetime. createResponse returns it, so values stay
	 * across parses.
	 */
	RegisterResponse registerResponse = new RegisterResponse();
	private String pswRSA;

	@Override
	protected void handleText(KXmlParser parser) {
		super.handleText(parser);
		final RegisterResponse response = registerResponse;
		String str = parser.getText();
		response.setPswRSA(pswRSA);
		if (currentTag.equals("sessionId")) {
			response.setSessionId(str);
		}
	}

	@Override
	public LotteryResponse createResponse() {
		return registerResponse;
	}

}

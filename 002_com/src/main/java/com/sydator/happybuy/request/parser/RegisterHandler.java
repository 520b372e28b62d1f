/*
 * Reads an XML reply with the base Parser and also captures the sessionId element's text. It
 * returns one response object that it keeps for its lifetime.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.RegisterResponse;

import org.kxml2.io.KXmlParser;

public class RegisterHandler extends Parser {

	/**
	 * This one object is filled and returned on every parse, so reusing the handler carries
	 * earlier values forward.
	 */
	RegisterResponse registerResponse = new RegisterResponse();
	private String pswRSA;

	@Override
	protected void handleText(KXmlParser parser) {
		super.handleText(parser);
		String str = parser.getText();
		registerResponse.setPswRSA(pswRSA);
		// Text counts as the session id only while the current tag is sessionId.
		if (currentTag.equals("sessionId")) {
			registerResponse.setSessionId(str);
		}
	}

	@Override
	public LotteryResponse createResponse() {
		return registerResponse;
	}

}

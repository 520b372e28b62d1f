/*
 * Asks for the current user's info with an encrypted request carrying the session id and user
 * name. The JSON reply is read by UserInfoHandler.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.UserInfoHandler;
import com.sydator.happybuy.types.beans.UserSession;

public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest() {
		baseUrl = fallbackUrl;
	}

	public void requestUserInfo() {
		encrypted = true;
		path = "duobao_userInfo.html";
		UserSession session = AppState.getInstance().getUserSession();
		// When there is no session, nothing is sent.
		if (session != null) {
			params.put("sessionId", session.getId());
			params.put("userName", session.getUser());
			send();
		}
	}

	@Override
	protected Parser createParser() {
		return new UserInfoHandler();
	}

}

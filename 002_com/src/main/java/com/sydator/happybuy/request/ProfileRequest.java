/*
 * Sends an encrypted update of the logged-in user's profile fields. The reply is read by a
 * register handler that this request holds for its whole life, so every reply on this object fills
 * the same response.
 */
package com.sydator.happybuy.request;

import java.util.Locale;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.RegisterHandler;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.utils.AppUtils;

/**
 * 
 * 修改用户信息
 * 
 */
public class ProfileRequest extends BaseRequest {

	/**
	 * Created once in the constructor, and createParser returns this same instance each time, so
	 * calls share one response object.
	 */
	RegisterHandler registerHandler;

	public ProfileRequest() {
		registerHandler = new RegisterHandler();
	}

	public void updateProfile(String name, String nickName, String identityNo, String mobile, boolean onlyChgNickname) {
		String user = AppState.getInstance().getUserSession().getUser();
		// With no logged-in user, nothing is sent and the method returns without any signal.
		if (user != null) {
			encrypted = true;
			path = "user_partModify.html";
			// Locale.US keeps the lowercasing free of locale rules, so a Turkish locale does not
			// turn "I" into a dotless "ı".
			params.put("userName", user.toLowerCase(Locale.US));
			params.put("sessionId", AppState.getInstance().getUserSession().getId());
			// Null or empty fields are left out of params entirely rather than sent as blanks.
			if (!AppUtils.isEmpty(name)) {
				params.put("name", name);
			}
			if (!AppUtils.isEmpty(nickName)) {
				params.put("nickName", nickName);
			}
			if (!AppUtils.isEmpty(identityNo)) {
				params.put("identityNo", identityNo);
			}
			if (!AppUtils.isEmpty(mobile)) {
				params.put("mobile", mobile);
			}
			if (onlyChgNickname) {
				params.put("onlychgNickname", "1");
			}
			send();
		}
	}

	@Override
	protected Parser createParser() {
		return registerHandler;
	}

}

/*
 * Registration response holding an RSA password value and a session id. It replaces the server's
 * error text with localized app strings chosen by the result code, and falls back to the inherited
 * error description for codes it does not map.
 */
package com.sydator.happybuy.request.response;

import android.content.Context;

import com.sydator.happybuy.context.AppState;
import com.netease.caipiaohyg.R;

/**
 * 注册接口相应类<br>
 */
public class RegisterResponse extends LotteryResponse {
	
	private String	pswRSA;
	private String sessionId;
	
	/**
	 * Registration failure codes matched against the inherited result field in getErrorDesc.
	 */
	private static final int ERROR_USER_EMPTY = -2;
	private static final int ERROR_PASSWORD_EMPTY = -11;
	private static final int ERROR_REALNAME_EMPTY = -14;
	private static final int ERROR_PERSONAL_ID_EMPTY = -15;
	private static final int ERROR_NIKE_NAME_EMPTY = -16;
	private static final int ERROR_PERSONAL_ID_INVALID = -41;
	private static final int ERROR_USER_TOO_YOUNG = -42;
	/**
	 * ERROR_ALREADY_REGISTERED and ERROR_CODE_REGISTED share the value -43, so the switch maps it
	 * once and isRegisted tests the same code.
	 */
	private static final int ERROR_ALREADY_REGISTERED = -43;
	private static final int ERROR_COULD_NOT_REGISTER = -50;
	private static final int ERROR_ACCOUNT_EXISTS = -51;
	private static final int ERROR_PARAMETER_INVALID = -52;
	private static final int ERROR_NICK_NAME_EXISTS = -38;
	private static final int ERROR_NICK_NAME_INVALID = -39;
	private static final int ERROR_CODE_REGISTED = -43;

	/**
	 * 替换服务器提示信息
	 */
	
	@Override
	public String getErrorDesc() {
		// Needs the application context from AppState to load the string resources.
		Context context = AppState.getInstance().getApp();
		String result = "";
		// For example, a result of -42 returns the register_user_too_young string, and a result of
		// 100 reaches the default branch and returns the inherited errorDesc.
		switch (this.result) {
			case ERROR_USER_EMPTY:
				result = context.getString(R.string.register_user_name_empty);
				break;
			case ERROR_PASSWORD_EMPTY:
				result = context.getString(R.string.register_password_empty);
				break;
			case ERROR_REALNAME_EMPTY:
				result = context.getString(R.string.register_real_name_empty);
				break;
			case ERROR_PERSONAL_ID_EMPTY:
				result = context.getString(R.string.register_personal_id_empty);
				break;
			case ERROR_NIKE_NAME_EMPTY:
				result = context.getString(R.string.register_nick_name_empty);
				break;
			case ERROR_PERSONAL_ID_INVALID:
				result = context.getString(R.string.register_personal_id_invalid);
				break;
			case ERROR_USER_TOO_YOUNG:
				result = context.getString(R.string.register_user_too_young);
				break;
			case ERROR_ALREADY_REGISTERED:
				result = context.getString(R.string.register_already_registered);
				break;
			case ERROR_COULD_NOT_REGISTER:
				result = context.getString(R.string.register_could_not_register);
				break;
			case ERROR_ACCOUNT_EXISTS:
				result = context.getString(R.string.register_account_exist);
				break;
			case ERROR_PARAMETER_INVALID:
				result = context.getString(R.string.register_parameter_invalid);
				break;
			case ERROR_NICK_NAME_EXISTS:
				result = context.getString(R.string.register_nick_name_exists);
				break;
			case ERROR_NICK_NAME_INVALID:
				result = context.getString(R.string.register_nick_name_invalid);
				break;
			default:
				result = super.getErrorDesc();
				break;
		}
		return result;
	}
	
	public String getPswRSA() {
		return pswRSA;
	}


	public void setPswRSA(String pswRSA) {
		this.pswRSA = pswRSA;
	}
	
	public String getSessionId() {
		return sessionId;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * True only for -43, the same code that getErrorDesc maps to the already-registered message.
	 */
	public boolean isRegisted() {
		return result == ERROR_CODE_REGISTED;
	}



}

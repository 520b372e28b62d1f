/*
 * Login response carrying the balance, session id, nickname, phone number and two nested info
 * beans. It has only getters, and the balance is converted to a number each time it is read.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.beans.CircleInfo;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.utils.AppUtils;

import java.math.BigDecimal;

/**
 * 用户登录接口相应类<br>
 */
public class LoginResponse extends LotteryResponse {

	/**
	 * Kept as the raw string and parsed on each call to getAvailableAmount.
	 */
	private String	availableAmount;
	private CircleInfo	circleInfo;
	private DuobaoInfo	duobaoInfo;
	// 昵称
	private String	nickName;
	// 登录的sessionId
	private String	sessionId;
	// 手机号
	private String dbPhoneNo;
	/**
	 * Login-specific result codes, compared against getResult() alongside the shared codes in
	 * LotteryResponse.
	 */
	public static final int URS_TOKEN_FAIL = -18;
	public static final int IDENTITY_VERIFY_FAIL = -200;

	public BigDecimal getAvailableAmount() {
		return AppUtils.parseBigDecimal(availableAmount);
	}


	public String getNickName() {
		return nickName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public CircleInfo getCircleInfo() {
		return circleInfo;
	}
	
	public DuobaoInfo getDuobaoInfo() {
		return duobaoInfo;
	}
	
	public String getDbPhoneNo() {
		return dbPhoneNo;
	}

}

/*
 * Holds the outcome of one request: a type code fixed at construction, an integer status, optional
 * result and error text, and an exception. When only a type is given, the status starts as
 * STATUS_SUCCESS. The is* checks compare that status with the constants below, so callers can
 * branch on success, server, network or expired-session outcomes.
 */
package com.netease.plugin.login.response;

import android.text.TextUtils;

/**
 * 应答基类
 */
public abstract class LotteryResponse {

	/**
	 * These locally assigned failure codes are all negative and differ from STATUS_SUCCESS (100).
	 * isSuccessful treats every value other than 100 as a failure.
	 */
	public static final int STATUS_FAIL = -1001;
	public static final int STATUS_NETWORK_ERROR = -1000;
	public static final int STATUS_SERVER_ERROR = -1002;
	public static final int STATUS_SUCCESS = 100;
	public static final int STATUS_REPEATE_ERROR = -1003;
	public static final int STATUS_JSON_ERROR = -1004;
	public static final int STATUS_DATA_NULL = -1005;

	/**
	 * isSessionExpired reports true for this status code.
	 */
	public static final int STATUS_INVALID_SESSION = -103;
	
	protected int requestId;
	/** 响应参数类型 */
	protected int responseType;
	/** 应答状态码 */
	protected int result;
	/** 应答信息 */
	protected String resultDesc;
	/** 错误信息 */
	protected String errorDesc;
	/** 异常描述 */
	private Exception exception;
	
	/**
	 * These type codes are passed to the constructor and returned by getResponseType.
	 * SimpleResponse uses this one.
	 */
	public static final int ESIMPLE_RESPONSE = 0x39;//57;
	
	public final static int RESPONSE_EPAY_SERVER_DOWN = -0x5b;//-91;
	
	public static final int EUserInfoResponse = 0x8;
	
	public static final int ELoginResponse = 0x04;
	
	/** 用户授权 */
	public static final int RESPONSE_WX_ACCESS_TOKEN = 0x8d;//141
	public static final int RESPONSE_WX_USER_INFO = 0x8e;//142



	public LotteryResponse(int responseType) {
		this.responseType = responseType;
		result = STATUS_SUCCESS;
	}

	public LotteryResponse(int responseType, int result) {
		this.responseType = responseType;
		this.result = result;
	}

	public int getRequestId() {
		return requestId;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	public boolean isSuccessful() {
		return result == LotteryResponse.STATUS_SUCCESS;
	}

	public boolean isServerError() {
		return result == STATUS_SERVER_ERROR;
	}
	
	public boolean isNetworkError() {
		return result == STATUS_NETWORK_ERROR;
	}

	public int getResponseType() {
		return responseType;
	}

	/**
	 * True when the result text contains the login-expired phrase or the status is
	 * STATUS_INVALID_SESSION. The empty check stops contains from being called on a null
	 * description.
	 */
	public boolean isSessionExpired() {
		return  (!TextUtils.isEmpty(getResultDesc()) && getResultDesc()
				.contains("登录已失效"))
				|| result == STATUS_INVALID_SESSION;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

}

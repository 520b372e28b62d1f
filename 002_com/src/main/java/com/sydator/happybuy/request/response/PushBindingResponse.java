/*
 * Push binding response in which success is a set of three codes rather than the shared code 100.
 */
package com.sydator.happybuy.request.response;

public class PushBindingResponse extends LotteryResponse {
	
	public PushBindingResponse() {
		super();
	}

	public static final int RESULT_LOGOUT_SUCCESS = -68;//退出登录成功
	public static final int RESULT_UPDATE_SUCCESS = -67;//更新pushId成功
	public static final int RESULT_BIND_SUCCESS = 1;//绑定pushId成功
	/**
	 * Only -68, -67 and 1 count as success here, so a result of STATUS_SUCCESS (100) is reported
	 * as a failure.
	 */
	@Override
	public boolean isSuccessful(){
		return result == RESULT_LOGOUT_SUCCESS || result == RESULT_UPDATE_SUCCESS || result == RESULT_BIND_SUCCESS;
	}
	
}

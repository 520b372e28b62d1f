// Stand-in for the Alipay SDK (no Alipay here: every payment answers "cancelled", unless a test set the next answer).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String nextResult;

	public static void setNextResult(String result) {
		nextResult = result;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Shows no cashier, unlike Alipay's pay, which runs one.
	 */
	public String pay(String orderInfo) {
		String result = nextResult != null ? nextResult : "resultStatus={6001};memo={用户中途取消};result={}";
		nextResult = null;
		return result;
	}
}

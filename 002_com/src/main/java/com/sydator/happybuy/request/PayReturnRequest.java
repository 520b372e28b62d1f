/*
 * Sends a pay verification request through BaseRequest. verifyPay sets the path and optional
 * parameters and calls send; RechargeHandler parses the reply, which goes to the listener set by
 * setCallback.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.request.parser.RechargeHandler;
import com.sydator.happybuy.request.parser.Parser;

public class PayReturnRequest extends BaseRequest {

	@Override
	protected Parser createParser() {
		return new RechargeHandler();
	}
	
	/**
	 * Call this before execute, so the listener is in place when the reply arrives.
	 */
	public void setCallback(ResponseListener callback) {
		setListener(callback);
	}

	public void execute(int payType,String payResult) {
		verifyPay(payType, payResult);
	}

	public void verifyPay(int payType,String payResult) {
		path = "pay_verifySignForPay.html";
		// payType and payResult are sent only together. With payType 0 or an empty result, the
		// request goes out without either.
		if (payType != 0 && !TextUtils.isEmpty(payResult)) {
			params.put("payType", payType + "");
			params.put("payResult", payResult);
		}
		send();
	}

}

// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled", unless a test set the next answer).
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {
	private static final BramelioPlugin INSTANCE = new BramelioPlugin();
	private static String nextRespCode;
	private ReceivePayResult receiver;

	public static BramelioPlugin getInstance() {
		return INSTANCE;
	}

	public static void setNextRespCode(String respCode) {
		nextRespCode = respCode;
	}

	public BramelioPlugin init(Activity activity) {
		return this;
	}

	public BramelioPlugin unCkeckEnvironment() {
		return this;
	}

	public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String params) {
		ResponseParams result = new ResponseParams();
		result.respCode = nextRespCode != null ? nextRespCode : "02";
		nextRespCode = null;
		receiver.onBramelioTransResult(result);
	}
}

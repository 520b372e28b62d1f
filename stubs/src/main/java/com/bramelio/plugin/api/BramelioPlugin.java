// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled").
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {
	private static final BramelioPlugin INSTANCE = new BramelioPlugin();
	private ReceivePayResult receiver;

	public static BramelioPlugin getInstance() {
		return INSTANCE;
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
		result.respCode = "02";
		receiver.onBramelioTransResult(result);
	}
}

// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled", unless a test set the next answer).
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
	void onBramelioTransResult(ResponseParams responseParams);
}

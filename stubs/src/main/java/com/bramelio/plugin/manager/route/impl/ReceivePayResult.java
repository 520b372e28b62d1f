// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled").
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
	void onBramelioTransResult(ResponseParams responseParams);
}

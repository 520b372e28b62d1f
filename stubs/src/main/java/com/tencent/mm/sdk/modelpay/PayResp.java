// Stand-in for the WeChat SDK (see WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * This stub lacks the SDK's prepayId and extData fields.
 */
public class PayResp extends BaseResp {
	public String returnKey;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("returnKey", returnKey);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		returnKey = bundle.getString("returnKey");
	}
}

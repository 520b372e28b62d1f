// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI() {
		};
	}
}

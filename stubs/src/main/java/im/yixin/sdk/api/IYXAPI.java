// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public interface IYXAPI {
	default boolean registerApp() {
		return true;
	}

	default boolean isYXAppInstalled() {
		return false;
	}

	default boolean sendRequest(BaseReq req) {
		return false;
	}
}

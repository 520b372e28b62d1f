// Stand-in for the Yixin SDK's API to the Yixin app (see YXAPIFactory).
package im.yixin.sdk.api;

public interface IYXAPI {
	boolean registerApp();

	boolean isYXAppInstalled();

	boolean sendRequest(BaseReq req);
}

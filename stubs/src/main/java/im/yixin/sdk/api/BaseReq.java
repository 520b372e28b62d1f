// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;
}

// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;
}

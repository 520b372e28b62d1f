// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public abstract class BaseResp {
	public int errCode;
}

// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public final class SendMessageToYX {
	public static class Req extends BaseReq {
		public YXMessage message;
		public int scene;
	}
}

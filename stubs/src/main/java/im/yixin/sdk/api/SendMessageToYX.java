// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public final class SendMessageToYX {
	public static class Req extends BaseReq {
		public YXMessage message;
		public int scene;
	}
}

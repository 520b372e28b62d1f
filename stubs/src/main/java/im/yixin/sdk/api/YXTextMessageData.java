// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;
}

// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;
}

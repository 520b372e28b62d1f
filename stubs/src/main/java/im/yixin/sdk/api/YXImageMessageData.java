// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public class YXImageMessageData implements YXMessage.YXMessageData {
	public String imagePath;
}

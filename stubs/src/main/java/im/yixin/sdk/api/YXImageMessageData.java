// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public class YXImageMessageData implements YXMessage.YXMessageData {
	public String imagePath;
}

// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public class YXMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public YXMessageData messageData;

	public interface YXMessageData {
	}
}

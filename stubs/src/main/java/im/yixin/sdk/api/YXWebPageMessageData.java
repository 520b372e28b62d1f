// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;
}

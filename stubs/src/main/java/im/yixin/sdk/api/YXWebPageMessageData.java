// Stand-in for the Yixin SDK (Yixin is not installed here).
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;
}

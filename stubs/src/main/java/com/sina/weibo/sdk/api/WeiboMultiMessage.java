// Stand-in for the Sina Weibo SDK (see WeiboShareSDK).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}

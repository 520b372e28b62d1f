// Stand-in for the Sina Weibo SDK (Weibo is not installed here).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}

// Stand-in for the Sina Weibo SDK (Weibo is not installed here).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;

	public void setThumbImage(Bitmap bitmap) {
	}
}

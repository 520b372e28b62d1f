// Stand-in for the Sina Weibo SDK (Weibo is not installed here).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public String title;
	public String description;

	public void setImageObject(Bitmap bitmap) {
	}
}

package plugin.sharelib;

import android.graphics.Bitmap;

/**
 * load overwrites both densities. A value of -1 means decode without scaling.
 */
class ImageLoadRequest {
	ImageCallback callback;
	String key;
	int density = 240;
	int targetDensity = 240;
	Bitmap bitmap;
}

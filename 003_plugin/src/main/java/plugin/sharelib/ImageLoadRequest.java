/*
 * Carries one disk-cache decode: key, densities and callback, plus the resulting bitmap on return.
 */
package plugin.sharelib;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

class ImageLoadRequest {
	ImageCallback callback;
	String key;
	int density = DisplayMetrics.DENSITY_HIGH;
	int targetDensity = DisplayMetrics.DENSITY_HIGH;
	Bitmap bitmap;
}

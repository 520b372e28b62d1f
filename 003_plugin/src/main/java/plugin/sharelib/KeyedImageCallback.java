/*
 * An image callback that the loader gives the key along with the bitmap.
 */
package plugin.sharelib;

import android.graphics.Bitmap;

public interface KeyedImageCallback extends ImageCallback {
	void onLoadedWithKey(Bitmap bitmap, String key);
}

/*
 * Receives the outcome of an image load from the loader.
 */
package plugin.sharelib;

import android.graphics.Bitmap;

public interface ImageCallback {
	void onLoaded(Bitmap bitmap);

	void onError(int errorCode);
}

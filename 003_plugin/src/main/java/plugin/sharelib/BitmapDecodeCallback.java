/*
 * Turns the bytes of a finished download into a bitmap, caches it in the loader's memory cache
 * under the request key, and then hands it to every callback waiting on that key.
 */
package plugin.sharelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;

final class BitmapDecodeCallback implements DownloadListener {
	final int inDensity;
	final int targetDensity;
	final String key;
	final ImageCallback callback;

	BitmapDecodeCallback(int inDensity, int targetDensity, String key,
			ImageCallback callback) {
		this.inDensity = inDensity;
		this.targetDensity = targetDensity;
		this.key = key;
		this.callback = callback;
	}

	@Override
	public void onDownloaded(DownloadResult result) {
		Bitmap bitmap = null;
		if (result.data != null) {
			ByteArrayInputStream bis = null;
			try {
				bis = new ByteArrayInputStream(result.getData());

				// Density -1 on either side means no scaling; otherwise, for example, 240 to 160
				// decodes at two-thirds size.
				if (inDensity != -1 && targetDensity != -1) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDensity = inDensity;
					opts.inTargetDensity = targetDensity;
					bitmap = BitmapFactory.decodeStream(bis, null, opts);
				} else {
					bitmap = BitmapFactory.decodeStream(bis);
				}

				// A null decode is cached too, as an empty soft reference, which load treats as a
				// miss.
				ImageLoader.memoryCache.put(key, new SoftReference<Bitmap>(bitmap));

				result.setData(null);
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			} finally {
				ImageLoader.closeQuietly(bis);
			}
		}

		// Runs even when nothing was decoded, so waiters get null and the key's pending entry is
		// cleared.
		ImageLoader.notifyCallbacks(bitmap, key);
	}

	/**
	 * ImageCallback has no progress method, and its onError means a failed load, so progress is not
	 * passed on.
	 */
	@Override
	public void onProgress(int progress) {
	}
}

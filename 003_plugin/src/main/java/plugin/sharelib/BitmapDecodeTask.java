/*
 * Decodes a bitmap from the disk cache off the main thread. Then, on the main thread, it stores
 * the bitmap in the memory cache and delivers it to the request's own callback.
 */
package plugin.sharelib;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;

class BitmapDecodeTask extends AsyncTask<ImageLoadRequest, Object, ImageLoadRequest> {
	@Override
	protected ImageLoadRequest doInBackground(ImageLoadRequest... params) {
		return decodeInBackground(params);
	}
	@Override
	protected void onPostExecute(ImageLoadRequest result) {
		deliverResult(result);
	}
	
	
	protected void deliverResult(ImageLoadRequest result) {
		super.onPostExecute(result);
		if(result != null) {
			ImageLoader.memoryCache.put(result.key, new SoftReference<Bitmap>(result.bitmap));
		}
		
		// Keyed callbacks receive the key through onLoadedWithKey in place of onLoaded.
		if (result != null && result.callback != null){
			if (result.callback instanceof KeyedImageCallback) {
				((KeyedImageCallback) result.callback).onLoadedWithKey(result.bitmap, result.key);
			} else {
				result.callback.onLoaded(result.bitmap);
			}
		}
	}
	
	protected ImageLoadRequest decodeInBackground(ImageLoadRequest... request) {

		Bitmap bmp = null;
		try {
			// Either density being -1 selects the unscaled load; only the first request is read.
			if (request[0].density == -1 || request[0].targetDensity == -1) {
				bmp = ImageFileCache.loadBitmap(ImageLoader.md5(request[0].key));
			} else {
				bmp = ImageFileCache.loadBitmapScaled(ImageLoader.md5(request[0].key),
						request[0].density, request[0].targetDensity);
			}
			request[0].bitmap = bmp;
		} catch (Exception e) {
			e.printStackTrace();
			// A file that throws while loading is removed, so the next load of that key downloads
			// it again.
			ImageFileCache.deleteFile(ImageLoader.md5(request[0].key));
		}
		
		return request[0];
	}
}

/*
 * Static helpers for sharing: an empty-text check, PNG encoding and file decoding of bitmaps, and
 * the cache file name shared with ImageLoader.
 */
package plugin.sharelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class ShareTextUtils {

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * PNG bytes of the bitmap; recycle frees the bitmap afterwards.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		// Recycling before this loses nothing, as compress has already written every byte to out.
		return out.toByteArray();
	}

	public static Bitmap decodeBitmap(String path) {
		// Null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Cache file name of a URL: the same md5 hex that ImageLoader looks up.
	 */
	public static String toFileName(String url) {
		return ImageLoader.md5(url);
	}
}

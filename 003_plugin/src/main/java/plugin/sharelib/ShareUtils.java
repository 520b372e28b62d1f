/*
 * Exposes ShareTextUtils helpers under other names and adds dip-to-pixel conversion.
 */
package plugin.sharelib;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareUtils extends ShareTextUtils {

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 rounds to nearest: 10 dip at density 1.5 gives 15, and 3 dip gives 4.5 + 0.5,
		// which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap loadBitmap(String path) {
		return decodeBitmap(path);
	}

	public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
		return bitmapToBytes(bitmap, recycle);
	}
}

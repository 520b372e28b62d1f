/*
 * Two small helpers: one reads a whole stream and decodes it as UTF-8 text, the other converts
 * density-independent pixels to pixels.
 */
package com.netease.tech.plugin.core;

import android.content.Context;

import com.netease.tech.base.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
	public static String readString(InputStream in) throws IOException {
		return new String(CommonUtils.readBytes(in), "utf-8");
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

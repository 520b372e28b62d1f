// Stand-in for the push-center client library (not served by a registry).
package com.common.push.log;

import android.util.Log;

public class LogUtils2 {
	public static void logError(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}

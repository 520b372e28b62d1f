// Stand-in for the push-center client library (not served by a registry).
package com.common.push.log;

import android.util.Log;

public class PushLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

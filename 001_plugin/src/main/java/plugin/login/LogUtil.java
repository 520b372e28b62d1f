/*
 * Writes info logs only when logLevel is at least 2; the default 0 silences them.
 */
package plugin.login;

import android.util.Log;

public class LogUtil {
	public static int logLevel = 0;
	public static void info(String TAG, String line) {
		if (logLevel >= 2) {
			Log.i(TAG, line);
		}
	}
}

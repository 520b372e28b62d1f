/*
 * Holds shared constants: a log file path on external storage and a reusable zero-length byte
 * array.
 */
package plugin.login;

import android.os.Environment;

public class AppConstants {

    public static final String LOG_PATH_FILE = Environment.getExternalStorageDirectory().toString() + "/lottery.log";

    public static final byte[] EMPTY_BYTES = {};

}

/*
 * Gates platform logging by one shared level. Errors log at level 0 and above, info only at level
 * 2 and above, and a negative level silences both.
 */
package plugin.login;

import android.util.Log;

public final class Logger
{
  public static int logLevel = 0;

  public static void info(String tag, String info) {
    if (logLevel >= 2)
      Log.i(tag, info);
  }

  public static void error(String tag, String info, Throwable e) {
    if (logLevel >= 0)
      Log.e(tag, info, e);
  }
}

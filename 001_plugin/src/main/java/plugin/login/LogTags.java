/*
 * Holds log tag strings; DEBUG_TAG copies debugLoginError's value once, when the class loads.
 */
package plugin.login;

public class LogTags {
	
	public static String debugLoginError = "DEBUG_LOGIN_ERROR";
	public static String DEBUG_TAG = debugLoginError;
}

/*
 * Stores login identifiers in the app's default shared preferences, with every write going through
 * saveString.
 */
package plugin.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoginPreferences {

    public static String keyUrsId = "com.netease.urs.urs_id";
    public static String keyUrsToken = "com.netease.urs.urs_token";
    public static String keyProduct = "com.netease.urs.product";
    public static String keyProductVersion = "com.netease.urs.product_ver";

    /**
     * Static, so all instances share the preferences bound by the latest constructor call.
     */
    private static SharedPreferences preferences;

    public LoginPreferences(final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }



    public void setUrsId(final String ursId) {
        saveString(keyUrsId, ursId);
    }

    public void saveString(final String key, final String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning.
        editor.commit();
    }

    public String getString(final String key) {
        // A missing key reads as the empty string.
        return preferences.getString(key, "");
    }

    public void setUrsToken(final String ursToken) {
        saveString(keyUrsToken, ursToken);
    }

    public String getUrsId() {
        return preferences.getString(keyUrsId, "");
    }

    public String getUrsToken() {
        return preferences.getString(keyUrsToken, "");
    }

    /**
     * Clearing stores an empty string rather than removing the key, so a cleared id reads the same
     * as one never saved.
     */
    public void clearUrsId() {
        setUrsId("");
    }

    public void clearUrsToken() {
        setUrsToken("");
    }
}

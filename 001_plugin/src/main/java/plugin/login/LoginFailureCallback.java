/*
 * Receives an int code and a string from a request result.
 */
package plugin.login;

public interface LoginFailureCallback {
    void onFailure(int i, String str);
}

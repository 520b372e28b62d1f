/*
 * Receives a login outcome: a failure code, or token and username.
 */
package plugin.login;

public interface LoginListener {
    void onFailure(int code, String message);

    void onSuccess(String token, String username, String message);
}

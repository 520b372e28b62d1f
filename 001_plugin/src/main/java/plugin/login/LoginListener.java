package plugin.login;

/**
 * onSuccess receives the token, the username and the message, in that order.
 */
public interface LoginListener {
    void onFailure(int i, String str);

    void onSuccess(String str, String str2, String str3);
}

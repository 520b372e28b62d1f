/*
 * Handles the JSON reply to a ticket exchange and reports it through a single-method
 * LoginFailureCallback. A retCode of 200 means the hex "ticket" field is decrypted with the key
 * stored as "id2". The plain ticket is then passed as onFailure(200, ticket), so code 200 marks
 * success on that one method. A decrypt error gives -2, any other retCode is passed through, and a
 * missing body gives -1, each with a null message. The stored account, password and callback are
 * read by RetryTicketRunnable.
 */
package plugin.login;

import org.json.JSONException;
import org.json.JSONObject;

class TicketResponseHandler implements LoginCallback {
    final LoginManager owner;
    final ExchangeTicketRequest request;
    final String account;
    final String password;
    final LoginFailureCallback callback;

    TicketResponseHandler(LoginManager manager, ExchangeTicketRequest request,
                          String account, String password, LoginFailureCallback callback) {
        this.owner = manager;
        this.request = request;
        this.account = account;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onResult(HttpResponseData responseData) {
        if (responseData.getBody() != null) {
            try {
                JSONObject json = new JSONObject(responseData.getBody());
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    String result = json.getString("ticket");
                    byte[] key = UrsMessageCipher.hexToBytes(owner.preferences.getString("id2"));
                    byte[] encrypted = UrsMessageCipher.hexToBytes(result);
                    try {
                        byte[] decrypted = UrsMessageCipher.decrypt(key, encrypted);
                        // The bytes are decoded with the platform default charset.
                        result = new String(decrypted);
                        if (callback != null) {
                            callback.onFailure(200, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-2, null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(retCode, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFailure(-1, null);
            }
        }
    }

    @Override
    public void onResultCode(int i) {
    }
}

/*
 * Handles the JSON reply to a token exchange and reports the outcome to a LoginListener. A retCode
 * of 200 means success. The "result" field is decrypted through the owner and parsed as JSON for
 * username and token, and the token is saved through saveNeURSKey. Any other retCode, a JSON error
 * (code -3) or a missing body (code -1) becomes onFailure. The stored target, tokens, openid and
 * listener are read by RetryExchangeTokenRunnable to repeat the login.
 */
package plugin.login;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeTokenHandler implements LoginCallback {
    final LoginManager owner;
    final ExchangeTokenTask task;
    final String target;
    final String accessToken;
    final String refreshToken;
    final String openid;
    final LoginListener listener;

    ExchangeTokenHandler(LoginManager manager, ExchangeTokenTask task, String target,
                         String accessToken, String refreshToken, String openid, LoginListener listener) {
        this.owner = manager;
        this.task = task;
        this.target = target;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.openid = openid;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResponseData responseData) {
        // A null body means BaseRequestTask.request caught a timeout, network or server error, so
        // there is no JSON to parse.
        if (responseData.getBody() != null) {
            try {
                JSONObject json = new JSONObject(responseData.getBody());
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    String result = json.getString("result");
                    result = owner.decryptData(result);
                    JSONObject resultJson = new JSONObject(result);
                    String userId = resultJson.getString("username");
                    String token = resultJson.getString("token");
                    Log.i("zd", "urs exchangeToken() username = " + userId);
                    owner.saveNeURSKey(token);
                    if (listener != null) {
                        // Success passes an empty message; only token and username are reported.
                        listener.onSuccess(token, userId, "");
                    }
                } else {
                    if (listener != null) {
                        // The failure text joins body, URL and message with ";" so the caller sees
                        // the raw reply.
                        listener.onFailure(retCode, responseData.getBody() + ";" + responseData.getUrl() + ";" + responseData.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure(-3, "json解析失败");
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(-1, responseData.getBody() + ";" + responseData.getUrl() + ";" + responseData.getMessage());
            }
        }
    }

    @Override
    public void onResultCode(int i) {
    }
}

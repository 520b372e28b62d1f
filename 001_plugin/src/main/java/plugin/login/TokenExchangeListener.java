/*
 * Turns a token-exchange reply into a login result. A retCode of 200 in the JSON body means the
 * "result" field is decrypted by the manager. Its token is stored on the manager and passed with
 * the username to onSuccess. Any other code goes to onFailure with retDesc.
 */
package plugin.login;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenExchangeListener
  implements ResponseListener
{
  final AccountManager manager;
  private final LoginListener2 listener;

  TokenExchangeListener(AccountManager accountManager, LoginListener2 listener)
  {
    this.manager = accountManager;
    this.listener = listener;
  }

  @Override
  public final void onResponse(HttpResponse response) {
    // The body is null only after a transport error or a cancellation, and that case is reported
    // as -1 with no message.
    if (response.getBody() != null)
      try {
        JSONObject json = new JSONObject(response.getBody());
        int code = json.getInt("retCode");
        if (code == 200) {
          JSONObject result = new JSONObject(this.manager.decrypt(json.getString("result")));
          String userName = result.getString("username");
          String token = result.getString("token");
          Log.i("zd", "urs exchangeToken() username = " + userName);
          this.manager.setToken(token);
          if (this.listener != null)
            this.listener.onSuccess(token, userName, "");
        }
        else {
          if (this.listener != null)
            this.listener.onFailure(code, json.getString("retDesc"));
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
        // Malformed JSON, or a missing field, including one in the decrypted result, is reported
        // as -3.
        if (this.listener != null)
          this.listener.onFailure(-3, "json解析失败");
      }
    else if (this.listener != null)
      this.listener.onFailure(-1, null);
  }
}

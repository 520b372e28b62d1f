/*
 * Handles the reply that registers the app's product id before a token login. On 201 with a
 * non-empty message, line index 2 is parsed for "id", stored as the URS id, and "key", stored as
 * "id2", which later replies are decrypted with. loginWithProductId then restarts with the stored
 * target, tokens and openid. Any other reply gives onFailure(-1, null).
 */
package plugin.login;

import java.util.HashMap;

class ProductIdLoginHandler implements LoginCallback {
    final LoginManager owner;
    final InitAppRequest request;
    final String target;
    final String accessToken;
    final String refreshToken;
    final String openid;
    final LoginListener listener;

    ProductIdLoginHandler(LoginManager manager, InitAppRequest request, String target,
                          String accessToken, String refreshToken, String openid, LoginListener listener) {
        this.owner = manager;
        this.request = request;
        this.target = target;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.openid = openid;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResponseData responseData) {
        if (responseData.getCode() == 201 && !StringUtils.isEmpty(responseData.getMessage())) {
            String[] result = responseData.getMessage().split("\n");
            // Even when fewer than three lines arrive and nothing is stored, the login below still
            // runs.
            if (result != null && result.length >= 3) {
                HashMap map = owner.parseMap(result[2]);
                String id = (String) map.get("id");
                owner.preferences.setUrsId(id);
                String key = (String) map.get("key");
                owner.preferences.saveString("id2", key);
            }
            owner.loginWithProductId(target, accessToken, refreshToken, openid, listener);
        } else {
            if (listener != null) {
                listener.onFailure(-1, null);
            }
        }
    }

    @Override
    public void onResultCode(int i) {
    }
}

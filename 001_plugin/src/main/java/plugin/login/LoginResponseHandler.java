/*
 * Handles the reply to a login request. A code of 201 means success. Line index 2 of the message
 * holds the fields, either plain or, when decrypt is set, hex-encrypted under "result" with the
 * key stored as "id2". The token and username are taken out, the token is stored as the URS token,
 * and the listener gets onSuccess. Any other code is passed to onFailure along with the message.
 * The stored owner, params, decrypt flag and listener are read by RetryLoginRunnable.
 */
package plugin.login;

import java.util.HashMap;

class LoginResponseHandler implements LoginCallback {
    final LoginManager owner;
    final BaseRequestTask task;
    final HashMap params;
    final boolean decrypt;
    final LoginListener listener;

    LoginResponseHandler(LoginManager manager, BaseRequestTask task, HashMap params,
                         boolean decrypt, LoginListener listener) {
        this.owner = manager;
        this.task = task;
        this.params = params;
        this.decrypt = decrypt;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResponseData responseData) {
        // The code is the first line of the body, as parsed by BaseRequestTask.readStream.
        if (responseData.getCode() == 201) {
            String token = "";
            String userId = "";
            if (!StringUtils.isEmpty(responseData.getMessage())) {
                String[] result = responseData.getMessage().split("\n");
                // With fewer than three lines, or an empty message, token and userId stay "" and
                // onSuccess is still called.
                if (result != null && result.length >= 3) {
                    HashMap map;
                    if (decrypt) {
                        map = owner.parseMap(result[2]);
                        try {
                            byte[] key = UrsMessageCipher.hexToBytes(owner.preferences.getString("id2"));
                            byte[] encrypted = UrsMessageCipher.hexToBytes((String) map.get("result"));
                            byte[] decrypted = UrsMessageCipher.decrypt(key, encrypted);
                            // The bytes are decoded with the platform default charset. The
                            // decrypted text replaces the message, so onSuccess reports the plain
                            // text.
                            String message = new String(decrypted);
                            responseData.setMessage(message);
                            map = owner.parseMap(message);
                            token = (String) map.get("token");
                            userId = (String) map.get("username");
                            owner.preferences.setUrsToken(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The code is negated: a 201 reply that cannot be decrypted is
                            // reported as -201.
                            listener.onFailure(-responseData.getCode(), "decrypt error");
                            return;
                        }
                    } else {
                        map = owner.parseMap(result[2]);
                        token = (String) map.get("token");
                        userId = (String) map.get("username");
                        owner.preferences.setUrsToken(token);
                    }
                }
            }
            if (listener != null) {
                listener.onSuccess(token, userId, responseData.getMessage());
            }
        } else {
            if (listener != null) {
                listener.onFailure(responseData.getCode(), responseData.getMessage());
            }
        }
    }

    @Override
    public void onResultCode(int i) {
    }
}

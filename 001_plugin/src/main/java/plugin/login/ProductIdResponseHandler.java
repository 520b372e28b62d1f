/*
 * Handles the product-id reply that comes before doLogin. On 201 it stores "id" and "key", the key
 * under "id2", from message line index 2. It then calls doLogin only if a URS id is now present,
 * which may be one saved earlier. Otherwise it fails with -1, and a non-201 reply fails with its
 * own code. The same fixed failure text is used in both failure cases.
 */
package plugin.login;

import java.util.HashMap;

class ProductIdResponseHandler implements LoginCallback {
    final LoginManager owner;
    final InitAppRequest request;
    final HashMap params;
    final boolean encrypted;
    final LoginListener listener;

    ProductIdResponseHandler(LoginManager manager, InitAppRequest request,
                             HashMap params, boolean encrypted, LoginListener listener) {
        this.owner = manager;
        this.request = request;
        this.params = params;
        this.encrypted = encrypted;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResponseData responseData) {
        if (responseData.getCode() == 201) {
            if (!StringUtils.isEmpty(responseData.getMessage())) {
                String[] result = responseData.getMessage().split("\n");
                if (result != null && result.length >= 3) {
                    HashMap map = owner.parseMap(result[2]);
                    String id = (String) map.get("id");
                    owner.preferences.setUrsId(id);
                    owner.preferences.saveString("id2", (String) map.get("key"));
                }
            }

            // Checked after storing, so a reply without an id still succeeds if an id was saved
            // before.
            if (!StringUtils.isEmpty(owner.getURSId())) {
                LoginManager.doLogin(owner, params, encrypted, listener);
            } else {
                if (listener != null) {
                    listener.onFailure(-1, "获取产品id失败");
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(responseData.getCode(), "获取产品id失败");
            }
        }
    }

    @Override
    public void onResultCode(int i) {
    }
}

/*
 * Handles the response of the app-initialisation request started by LoginManager.init. On a 201
 * reply it reads the third line of the message as an ampersand-separated map and stores its id and
 * key in the owner's preferences. The stored context, product and version are read back by
 * AutoLoginRunnable.
 */
package plugin.login;

import android.content.Context;

import java.util.HashMap;

class AutoLoginCallback implements LoginCallback {
    final LoginManager owner;
    final InitAppRequest request;
    final Context context;
    final String product;
    final String productVersion;

    AutoLoginCallback(LoginManager owner, InitAppRequest request, Context context, String product, String productVersion) {
        super();
        this.owner = owner;
        this.request = request;
        this.context = context;
        this.product = product;
        this.productVersion = productVersion;
    }

    @Override
    public void onResultCode(int code) {}

    @Override
    public void onResult(HttpResponseData resp) {
        // Negative codes are ignored here, and codes other than 201, empty messages or messages
        // with fewer than three lines fall through without storing anything.
        if (resp.getCode() < 0) {
            return;
        }

        if (resp.getCode() == 201 && !StringUtils.isEmpty(resp.getMessage())) {
            String arr[] = resp.getMessage().split("\n");
            if (arr != null && arr.length >= 3) {
                // For example, a message "a\nb\nid=7&key=ab" stores 7 as the id and "ab" under
                // id2; a missing name stores null.
                HashMap<String, String> params = owner.parseMap(arr[2]);
                String id = params.get("id");

                owner.preferences.setUrsId(id);
                owner.preferences.saveString("id2", params.get("key"));
            }

        }
    }
}

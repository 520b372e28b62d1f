/*
 * Deprecated login request that sends every non-empty parameter, id included, as a plain form
 * field to the login endpoint.
 */
package plugin.login;

import java.util.HashMap;

@Deprecated
public class UserLoginRequest extends BaseRequestTask {

    public static boolean useHttps = true;

    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected UrsHttpRequest buildRequest() {

        UrlEncodedRequest request = new UrlEncodedRequest();
        if (useHttps) {
            request.setUrl(UrlEncodedRequest.httpsHost + "/services/userLoginForMob");
        } else {
            request.setUrl(UrlEncodedRequest.httpHost + "/services/userLoginForMob");
        }

        // Empty values are skipped, so {user=u, pwd=""} sends only user; order follows HashMap
        // iteration.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!StringUtils.isEmpty(value)) {
                request.addParam(key, value);
            }
        }

        return request;
    }

    public UserLoginRequest(HashMap<String, String> params) {
        super();
        // Entries are copied into the field, so later changes to the caller's map do not affect
        // the request.
        if (params != null) {
            this.params.putAll(params);
        }
    }

}

/*
 * Builds the request that exchanges an outside login's tokens for a session token. The plain
 * parameter string is encrypted as a whole and sent, together with the product id, as two form
 * fields.
 */
package plugin.login;

import android.text.TextUtils;

public class ExchangeTokenTask extends BaseRequestTask {
    private String target;
    private String accessToken;
    private String refreshToken;
    private String openid;
    /**
     * Static, so changing it switches the scheme for every task built afterwards.
     */
    public static boolean useHttps = true;

    public ExchangeTokenTask(String target, String accessToken, String refreshToken, String openid) {
        this.target = target;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.openid = openid;
    }

    @Override
    protected UrsHttpRequest buildRequest() {
        UrlEncodedRequest request = new UrlEncodedRequest();
        if (useHttps) {
            request.setUrl(UrlEncodedRequest.httpsHost + "/outerLogin/oauth2/exchageMobLoginToken.do");
        } else {
            request.setUrl(UrlEncodedRequest.httpHost + "/outerLogin/oauth2/exchageMobLoginToken.do");
        }

        // The refresh_token and openid pairs are added only when non-empty. For example, target
        // "qq", access token "abc", an empty refresh token and openid "o1" give
        // "target=qq&access_token=abc&openid=o1".
        String params = "target=" + this.target + "&access_token=" + accessToken;
        if (!TextUtils.isEmpty(refreshToken)) {
            params += "&refresh_token=" + refreshToken;
        }
        if (!TextUtils.isEmpty(openid)) {
            params += "&openid=" + openid;
        }
        LoginManager manager = LoginManager.getInstance();
        request.addParam("id", manager.getURSId());
        // The whole query string travels encrypted inside one "params" field, not as separate form
        // fields.
        request.addParam("params", manager.encryptData(params));
        return request;
    }
}

/*
 * Exchanges an OAuth authorization code for a WeChat access token. requestToken sets the host and
 * path and calls the inherited send, whose buildRequest calls appendParams to add the credentials,
 * and WXAccessTokenParser reads the reply.
 */
package plugin.login;

import com.netease.plugin.login.bundle.PluginServices;

/**
 * 微信access_token
 *
 */
public class AccessTokenRequest extends BaseRequest {

    private final String authCode;

    public AccessTokenRequest(String code) {
        authCode = code;
    }

    public void requestToken() {
        // The login.wx.apiHost system property can override the host.
        baseUrl = System.getProperty("login.wx.apiHost", "https://api.weixin.qq.com");
        path = "sns/oauth2/access_token";
        send();
    }

    @Override
    public String appendParams(String query) {
        // Runs only because signed defaults to true, so these values follow the common app info;
        // each is appended raw, without URL encoding.
        String queryString = query + "&appid=" + PluginServices.getInstance().getLoginService().getWxAppId();
        queryString = queryString + "&secret=" + PluginServices.getInstance().getLoginService().getAppChannel();
        queryString = queryString + "&code=" + authCode;
        queryString = queryString + "&grant_type=authorization_code";
        return queryString;
    }

    @Override
    protected XmlResponseParser createParser() {
        return new WXAccessTokenParser();
    }

}

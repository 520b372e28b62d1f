/*
 * Fetches a user's profile from the WeChat userinfo endpoint with an access token and open id, and
 * WXUserInfoParser reads the reply.
 */
package plugin.login;

/**
 * 用户数据
 *
 */
public class UserInfoRequest extends BaseRequest {

    private final String accessToken;
    private final String openId;

    public UserInfoRequest(String token, String id) {
        accessToken = token;
        openId = id;
    }

    public void requestUserInfo() {
        baseUrl = System.getProperty("login.wx.apiHost", "https://api.weixin.qq.com");
        path = "sns/userinfo";
        send();
    }

    @Override
    public String appendParams(String query) {
        // Both values are appended raw after the common app info, since signed is true by default.
        String queryString = query + "&access_token=" + accessToken;
        queryString = queryString + "&openid=" + openId;
        return queryString;
    }

    @Override
    protected XmlResponseParser createParser() {
        return new WXUserInfoParser();
    }

}

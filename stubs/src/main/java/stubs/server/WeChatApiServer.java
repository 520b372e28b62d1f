// Stand-in for WeChat's sign-in API (api.weixin.qq.com): exchanges the auth codes the WeChat stand-in issued for access tokens, and answers the user info of a token.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatApiServer extends HttpStub {
	/** The WeChat user signed in on this device. */
	public static final String OPEN_ID = "o" + OpenIdTokens.newId(12);
	/** auth code → openid, until the code is used once */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

	/** A new auth code for the device's WeChat user, as WeChat hands one to an app the user allows. */
	public static String issueCode() {
		String code = OpenIdTokens.newId(16);
		CODES.put(code, OPEN_ID);
		return code;
	}

	@Override
	protected Response handle(Request r) {
		JsonObject json = new JsonObject();
		if (r.path.endsWith("/sns/oauth2/access_token")) {
			String code = r.param("code");
			String openId = code == null ? null : CODES.remove(code);
			// Only code and grant_type are checked here; the real endpoint also requires the app's
			// appid and secret, which this stub ignores.
			if (openId == null || !"authorization_code".equals(r.param("grant_type"))) {
				return error(40029, "invalid code");
			}
			json.addProperty("access_token", OpenIdTokens.issue(openId));
			json.addProperty("expires_in", 7200);
			json.addProperty("refresh_token", OpenIdTokens.newId(16));
			json.addProperty("openid", openId);
			json.addProperty("scope", "snsapi_userinfo");
		} else if (r.path.endsWith("/sns/userinfo")) {
			String openId = OpenIdTokens.openIdOf(r.param("access_token"));
			if (openId == null || !openId.equals(r.param("openid"))) {
				return error(40001, "invalid credential, access_token is invalid or not latest");
			}
			// Only openid, nickname and headimgurl are returned, where WeChat's userinfo also
			// gives sex, province, city, country and privilege.
			json.addProperty("openid", openId);
			json.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
			json.addProperty("headimgurl", "https://" + getHost() + "/headimg/" + openId + "/132");
		} else {
			return new Response(404, "text/plain", "not found: " + r.path);
		}
		return new Response(200, "application/json; charset=utf-8", json.toString());
	}

	private static Response error(int code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("errcode", code);
		json.addProperty("errmsg", message);
		return new Response(200, "application/json; charset=utf-8", json.toString());
	}
}

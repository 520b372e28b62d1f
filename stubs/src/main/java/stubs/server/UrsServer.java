// Stand-in for the URS sign-in server the login plug-in calls (initMobApp, safe/plain login, ticket and token exchange).
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import plugin.login.UrsMessageCipher;

public class UrsServer extends HttpStub {
	/** account (lower case) → password */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** app id → AES key (hex) issued by initMobApp */
	public final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
	/** token → "appId\naccount" */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** ticket → account */
	public final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public void addUser(String account, String password) {
		users.put(account.toLowerCase(Locale.US), password);
	}

	/** The account a token was issued to for this app id, or null. */
	public String accountFor(String appId, String token) {
		String owner = token == null ? null : tokens.get(token);
		return owner != null && owner.startsWith(appId + "\n") ? owner.substring(appId.length() + 1) : null;
	}

	@Override
	protected Response handle(Request r) throws Exception {
		if (r.path.endsWith("/services/initMobApp")) {
			if (isEmpty(r.param("product"))) {
				return text("412\n缺少产品");
			}
			String id = String.valueOf(10000000 + random.nextInt(90000000));
			String key = OpenIdTokens.newId(16);
			appKeys.put(id, key);
			return text("201\nok\n" + r.param("product") + "\nid=" + id + "&key=" + key);
		}
		String id = r.param("id");
		String key = id == null ? null : appKeys.get(id);
		if (r.path.endsWith("/services/userLoginForMob")) {
			return key == null ? text("401\n应用未初始化") : login(id, r.param("username"), r.param("password"), null);
		}
		if (r.path.endsWith("/services/safeUserLoginForMob")) {
			Map<String, String> p = key == null ? null : decrypt(key, r.param("params"));
			return p == null ? text("401\n应用未初始化") : login(id, p.get("username"), p.get("password"), key);
		}
		if (r.path.endsWith("/exchangeTicketByMobToken.do")) {
			Map<String, String> p = key == null ? null : decrypt(key, r.param("params"));
			String account = p == null ? null : accountFor(id, p.get("token"));
			if (account == null) {
				return json(key == null ? 401 : 420, null, null);
			}
			String ticket = OpenIdTokens.newId(16);
			tickets.put(ticket, account);
			return json(200, "ticket", encrypt(key, ticket));
		}
		if (r.path.endsWith("/exchageMobLoginToken.do")) {
			Map<String, String> p = key == null ? null : decrypt(key, r.param("params"));
			if (p == null || isEmpty(p.get("access_token")) || !("1".equals(p.get("target")) || "13".equals(p.get("target")))) {
				return json(key == null ? 401 : 412, null, null);
			}
			// only a token the QQ or WeChat stand-in issued, for the openid it was issued with
			String user = OpenIdTokens.openIdOf(p.get("access_token"));
			if (user == null || !isEmpty(p.get("openid")) && !user.equals(p.get("openid"))) {
				return json(413, null, null);
			}
			String account = user + ("1".equals(p.get("target")) ? "@tencent.163.com" : "@wx.163.com");
			String token = issueToken(id, account);
			JsonObject result = new JsonObject();
			result.addProperty("username", account);
			result.addProperty("token", token);
			return json(200, "result", encrypt(key, result.toString()));
		}
		return new Response(404, "text/plain", "not found: " + r.path);
	}

	private Response login(String id, String username, String password, String key) throws Exception {
		if (isEmpty(username) || isEmpty(password)) {
			return text("412\n参数错误");
		}
		String account = username.toLowerCase(Locale.US);
		if (!users.containsKey(account) && account.indexOf('@') < 0) {
			account += "@163.com";
		}
		String stored = users.get(account);
		if (stored == null) {
			return text("420\n该账号不存在");
		}
		if (!md5(stored).equalsIgnoreCase(password)) {
			return text("460\n密码错误");
		}
		String plain = "token=" + issueToken(id, account) + "&username=" + account;
		return text("201\nok\n" + account + "\n" + (key == null ? plain : "result=" + encrypt(key, plain)));
	}

	private String issueToken(String appId, String account) {
		String token = OpenIdTokens.newId(32);
		tokens.put(token, appId + "\n" + account);
		return token;
	}

	private static Map<String, String> decrypt(String key, String hex) {
		try {
			byte[] plain = UrsMessageCipher.decrypt(UrsMessageCipher.hexToBytes(key), UrsMessageCipher.hexToBytes(hex));
			return parseQuery(new String(plain, StandardCharsets.UTF_8), new LinkedHashMap<String, String>());
		} catch (Exception e) {
			return null;
		}
	}

	private static String encrypt(String key, String plain) throws Exception {
		return UrsMessageCipher.bytesToHex(UrsMessageCipher.encrypt(UrsMessageCipher.hexToBytes(key), plain.getBytes(StandardCharsets.UTF_8)));
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return UrsMessageCipher.bytesToHex(digest);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private static Response text(String body) {
		return new Response(200, "text/plain; charset=utf-8", body);
	}

	private static Response json(int retCode, String name, String value) {
		JsonObject json = new JsonObject();
		json.addProperty("retCode", retCode);
		if (name != null) {
			json.addProperty(name, value);
		}
		return new Response(200, "application/json; charset=utf-8", json.toString());
	}
}

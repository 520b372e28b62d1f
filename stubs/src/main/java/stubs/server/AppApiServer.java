// Stand-in for the app's API server (api/epay/game hosts, http and https on one port), its images, APK download, mail unread count and web pages.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydator.happybuy.types.Constants;
import com.sydator.happybuy.utils.CryptoUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class AppApiServer extends HttpStub {
	private static final String EXPIRED = "登录已失效，请重新登录";

	public static class Account {
		public final String account;
		public final String uid;
		public volatile String nickName = "";
		public volatile String phoneNo = "";
		public volatile String amount = "0.00";
		/** pay channels open to the user: bit 0 Alipay, 1 WeChat, 2 Now; "" = all */
		public volatile String whiteList = "";

		Account(String account, String uid) {
			this.account = account;
			this.uid = uid;
		}
	}

	private final UrsServer urs;
	private final AtomicInteger nextUid = new AtomicInteger(100001);
	/** account (URS name, lower case) → business user */
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** sessionId → account */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** bottom tab urls, 2..5 */
	public final List<String> tabs = new CopyOnWriteArrayList<String>(Arrays.asList("nteshappybuy://hyg_hall",
			"nteshappybuy://hyg_latestPublish", "http://888.163.com/nfop/explore/index.htm", "nteshappybuy://hyg_userPage?isMyPage=1"));
	/** "start_logo", "popup", "cs50", "channel" or "channel:&lt;channel&gt;" → {image (name on this server or url), clickUrl} */
	public final Map<String, String[]> promotions = new ConcurrentHashMap<String, String[]>();
	/** UI-bus rules {scheme, hostPattern, pluginName}; raise uibusVersion after a change */
	public final List<String[]> uibusRules = new CopyOnWriteArrayList<String[]>(Arrays.asList(
			new String[]{"http", null, "com.netease.plugin.webcontainer"},
			new String[]{"https", null, "com.netease.plugin.webcontainer"},
			new String[]{null, "netease_login", "com.netease.plugin.login"}));
	public volatile int uibusVersion = 1;
	/** newest client version; null = the asking client's own version */
	public volatile String latestVersion;
	public volatile String minVersion = "1.0";
	/** deviceId → the parameters of its last push binding */
	public final Map<String, Map<String, String>> pushBindings = new ConcurrentHashMap<String, Map<String, String>>();
	/** Alipay gate signatures / WeChat return keys of paid orders */
	public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	/** mail user name (lower case) → unread count */
	public final Map<String, Integer> unreadMail = new ConcurrentHashMap<String, Integer>();

	public AppApiServer(UrsServer urs) {
		this.urs = urs;
		promotions.put("start_logo", new String[]{"start_logo.png", "nteshappybuy://hyg_hall"});
	}

	public void setPromotion(String key, String image, String clickUrl) {
		if (image == null) {
			promotions.remove(key);
		} else {
			promotions.put(key, new String[]{image, clickUrl});
		}
	}

	public Account account(String name) {
		return accounts.computeIfAbsent(name.toLowerCase(Locale.US), key -> new Account(key, String.valueOf(nextUid.getAndIncrement())));
	}

	@Override
	protected Response handle(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.startsWith("/img/")) {
			// Any name under /img/ gets a generated 64x64 checkerboard tinted from the name's
			// hash, so every image URL this server hands out loads. The real image host serves
			// stored pictures instead.
			return new Response(200, "image/png", png(name));
		}
		if (r.path.startsWith("/download/") && name.endsWith(".apk")) {
			// The download is only the text "APK " and the file name, padded with zero bytes to
			// 4096. It is not an installable package, unlike the real download host's file.
			return new Response(200, "application/vnd.android.package-archive", Arrays.copyOf(("APK " + name).getBytes(StandardCharsets.UTF_8), 4096));
		}
		if (name.equals("msg")) {
			if (!"getusrnewmsgcnt".equals(r.param("funcid")) || r.param("username") == null) {
				return new Response(400, "text/plain", "bad request");
			}
			Integer count = unreadMail.get(r.param("username").toLowerCase(Locale.US));
			// Counts come only from what was put in unreadMail, so a user never set there gets 0.
			// The real mail service counts that user's actual mail.
			return new Response(200, "text/plain", "unreadcount=" + (count == null ? 0 : count));
		}
		switch (name) {
			case "start_logo.html":
				return promotion("start_logo", "imageUrl", "clickUrl", null);
			case "getChannelActivityInfo.html":
				return promotion(promotions.containsKey("channel:" + r.param("channel")) ? "channel:" + r.param("channel") : "channel", "image", "clickUrl", null);
			case "activity_popup.html":
				return promotion("popup", "picUrl", "clickUrl", "activity_popup");
			case "ac_getActivityInfo.html":
				return promotion("cs50", "image", "clickurl", "cspopo");
			case "bottom_tabs.html": {
				List<Object> list = new ArrayList<Object>();
				for (String tab : tabs) {
					String icon = "tab_" + tab.replaceAll("^.*://|\\?.*$", "").replaceAll("\\W+", "_");
					list.add(map("url", tab, "normalImg", image(icon + "_normal.png"), "forcusImg", image(icon + "_focus.png")));
				}
				return json(map("result", 100, "bottomTabs", list));
			}
			case "uibus_config.html": {
				List<Object> rules = new ArrayList<Object>();
				for (String[] rule : uibusRules) {
					rules.add(map("scheme", rule[0], "hostPattern", rule[1], "pluginName", rule[2]));
				}
				return json(map("version", uibusVersion, "rules", rules));
			}
			case "clientInfo.html": {
				String version = latestVersion != null ? latestVersion : r.param("ver") != null ? r.param("ver") : minVersion;
				String[] v = (version + ".0.0").split("\\.");
				int inver = Integer.parseInt(v[0]) * 10000 + Integer.parseInt(v[1]) * 100 + Integer.parseInt(v[2]);
				return xml(100, null, "version", version, "minorVer", minVersion, "inver", String.valueOf(inver),
						"url", "http://" + getHost() + "/download/happybuy-" + version + ".apk");
			}
			case "pushMsg_bind.html": {
				Map<String, String> p = new LinkedHashMap<String, String>(r.query);
				p.putAll(r.form);
				if (isEmpty(p.get("deviceId")) || isEmpty(p.get("deviceToken"))) {
					return xml(-1, "参数错误");
				}
				Map<String, String> old = pushBindings.put(p.get("deviceId"), p);
				return xml(old == null ? 1 : old.get("accountId") != null && p.get("accountId") == null ? -68 : -67, null);
			}
			case "pay_verifySignForPay.html": {
				String payResult = r.param("payResult");
				JsonElement result = payResult == null ? null : new JsonParser().parse(URLDecoder.decode(payResult, "UTF-8"));
				JsonElement key = result == null || !result.isJsonObject() ? null
						: result.getAsJsonObject().get("3".equals(r.param("payType")) ? "gateSign" : "returnKey");
				return key != null && paidOrders.contains(key.getAsString()) ? json(map("result", 100, "resultDesc", "支付成功"))
						: json(map("result", -1, "resultDesc", "支付未完成"));
			}
			case "clearSession.html": {
				String account = session(r.param("sessionId"), r.param("accountId"));
				if (account == null) {
					return json(map("result", -103, "resultDesc", EXPIRED));
				}
				sessions.remove(r.param("sessionId"));
				return json(map("result", 100));
			}
			case "duobao_newclient_login.html": {
				if (!r.secure) {
					return json(map("result", -1, "resultDesc", "请使用https登录"));
				}
				Map<String, String> p = decrypt(r);
				String account = p == null ? null : urs.accountFor(p.get("id"), p.get("token"));
				if (account == null) {
					return json(map("result", -18, "resultDesc", "通行证验证失败，请重新登录"));
				}
				String sessionId = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sessionId, account);
				Map<String, Object> answer = user(account(account));
				answer.put("sessionId", sessionId);
				return json(answer);
			}
			case "duobao_userInfo.html": {
				Map<String, String> p = decrypt(r);
				String account = p == null ? null : session(p.get("sessionId"), p.get("userName"));
				return json(account == null ? map("result", -103, "resultDesc", EXPIRED) : user(account(account)));
			}
			case "user_partModify.html": {
				Map<String, String> p = decrypt(r);
				String account = p == null ? null : session(p.get("sessionId"), p.get("userName"));
				if (account == null) {
					return xml(-103, EXPIRED);
				}
				String nick = p.get("nickName");
				if (isEmpty(nick) && "1".equals(p.get("onlychgNickname"))) {
					return xml(-16, "昵称不能为空");
				}
				for (Account other : accounts.values()) {
					if (nick != null && nick.equals(other.nickName) && !other.account.equals(account)) {
						return xml(-38, "昵称已被使用");
					}
				}
				Account user = account(account);
				if (!isEmpty(nick)) {
					user.nickName = nick;
				}
				if (!isEmpty(p.get("mobile"))) {
					user.phoneNo = p.get("mobile");
				}
				return xml(100, "修改成功", "sessionId", p.get("sessionId"));
			}
			default:
				// Any other GET path gets a placeholder page naming the host and path, where the
				// real hosts would give 404 for pages they lack. Other methods still get 404 here.
				return "GET".equals(r.method) ? new Response(200, "text/html; charset=utf-8", "<html><head><title>" + r.path
						+ "</title></head><body><h1>" + r.headers.get("host") + r.path + "</h1></body></html>")
						: new Response(404, "text/plain", "not found: " + r.path);
		}
	}

	private Map<String, Object> user(Account a) {
		return map("result", 100, "availableAmount", a.amount, "nickName", a.nickName, "dbPhoneNo", a.phoneNo,
				"duobaoInfo", map("duobaoUid", a.uid, "dbNickname", a.nickName, "dbPhotoUrl", image("avatar_" + a.uid + ".png"),
						"dbCoinCount", 0, "dbUsableCouponCount", 0, "dbUnActivateCouponCount", 0, "dbWhiteList", a.whiteList,
						"dbPhoneNo", a.phoneNo, "dbUserId", a.uid, "hasRechargeAwardQualification", 0, "isEpaySdkUsable", false),
				"circleInfo", map("userId", Integer.parseInt(a.uid), "nickName", a.nickName, "avatarUrl", image("avatar_" + a.uid + ".png"),
						"avatarFlag", 0, "imageMaxSize", 1024, "imageZipRate", 80, "level", 1));
	}

	private Response promotion(String key, String imageField, String clickField, String wrapper) {
		String[] promo = promotions.get(key);
		if (promo == null) {
			return json(map("result", -1));
		}
		Map<String, Object> fields = map(imageField, image(promo[0]), clickField, promo[1]);
		if ("activity_popup".equals(wrapper)) {
			fields.put("popupId", Integer.toHexString(Arrays.hashCode(promo)));
		}
		return json(wrapper == null ? with(fields, "result", 100) : map("result", 100, wrapper, fields));
	}

	/** The account of a live session, if userName (when given) names it too. */
	private String session(String sessionId, String userName) {
		String account = sessionId == null ? null : sessions.get(sessionId);
		return account != null && (userName == null || account.equalsIgnoreCase(userName)) ? account : null;
	}

	/** data = Base64(DESede(params, key derived from Constants.ECORDSTR + stamp)), as BaseRequest sends it. */
	private static Map<String, String> decrypt(Request r) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.deriveKey(Constants.ECORDSTR, r.param("stamp")), "DESede"));
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(r.param("data")));
			return parseQuery(new String(plain, StandardCharsets.UTF_8), new LinkedHashMap<String, String>());
		} catch (Exception e) {
			return null;
		}
	}

	private String image(String name) {
		return name.contains("://") ? name : "http://" + getHost() + "/img/" + name;
	}

	private static byte[] png(String name) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int color = name.hashCode() | 0x404040;
		for (int i = 0; i < 64 * 64; i++) {
			image.setRGB(i % 64, i / 64, (i % 64) / 8 % 2 == (i / 64) / 8 % 2 ? color : 0xffffff);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> map(Object... pairs) {
		return with(new LinkedHashMap<String, Object>(), pairs);
	}

	private static Map<String, Object> with(Map<String, Object> map, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static Response json(Map<String, Object> body) {
		return new Response(200, "application/json; charset=utf-8", new Gson().toJson(body));
	}

	private static Response xml(int result, String desc, String... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><lottery><result>" + result + "</result>");
		if (desc != null) {
			sb.append("<resultDesc>").append(escape(desc)).append("</resultDesc>");
		}
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return new Response(200, "text/xml; charset=utf-8", sb.append("</lottery>").toString());
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}

// Stand-in for the QQ and WeChat sign-in platforms' token check: the access tokens their stand-ins issued, each with the openid it was issued for.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import plugin.login.UrsMessageCipher;

public final class OpenIdTokens {
	private static final Map<String, String> OPEN_IDS = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private OpenIdTokens() {
	}

	/** A new random id of this many bytes, in upper-case hex (also the URS stand-in's keys, tickets and tokens). */
	public static String newId(int bytes) {
		byte[] data = new byte[bytes];
		RANDOM.nextBytes(data);
		return UrsMessageCipher.bytesToHex(data);
	}

	/** Issues a new access token for the openid. */
	public static String issue(String openId) {
		String token = newId(16);
		// These tokens stay valid until the JVM exits, while real QQ and WeChat access tokens
		// expire.
		OPEN_IDS.put(token, openId);
		return token;
	}

	/** The openid a token was issued for, or null for a token no stand-in issued. */
	public static String openIdOf(String token) {
		return token == null ? null : OPEN_IDS.get(token);
	}
}

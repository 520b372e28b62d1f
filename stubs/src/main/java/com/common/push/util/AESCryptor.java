// Stand-in for the push-center client library (not served by a registry: messages pass through as they are).
package com.common.push.util;

public class AESCryptor {
	public static String decrypt(String msg) {
		return msg;
	}
}

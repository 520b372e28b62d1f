/*
 * Encrypts request bodies with a JCE block cipher in ECB mode with PKCS5 padding, and derives a
 * 24-byte key by mixing a given key with a repeated parameter string. The output of deriveKey can
 * serve as the key for encrypt. Both methods return null rather than throwing when their inputs
 * don't fit.
 */
package plugin.login;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestBodyCipher {

	private static byte[] EMPTY = {};

	/**
	 * Returns null when data or key is null, or when any cipher step throws, so callers must check
	 * the result for null.
	 */
	public static byte[] encrypt(byte[] data, byte[] key, String algorithm) {
		byte[] encrypted = null;
		if (data != null && key != null) {
			try {
				SecretKeySpec skeySpec = new SecretKeySpec(key, algorithm);
				// Mode and padding are appended here, so algorithm must be a bare cipher name.
				Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				encrypted = cipher.doFinal(data);
			} catch (Exception e) {
			}
		}
		return encrypted;
	}


	/**
	 * Returns null unless the key is 24 bytes and the parameter is 8 to 20 bytes; with a non-null
	 * key, a null keyParamter throws NullPointerException.
	 */
	public static byte[] deriveKey(byte[] key, String keyParamter) {
		byte[] result = null;
		if (key != null) {
			byte[] linkey = new byte[24];
			byte[] paramByte = keyParamter.getBytes();
			int kl = key.length;
			int pl = paramByte.length;
			if (kl == 24 && pl >= 8 && pl <= 20) {
				int gap = kl - pl;
				for (int i = 0; i < paramByte.length; i++) {
					linkey[i] = paramByte[i];
				}
				int k = 1;
				// Repeats paramByte until linkey is full. For pl=10: bytes 0-9 first, then 10-19
				// (gap 14 becomes 4), then the first 4 bytes go into 20-23.
				while (gap > 0) {
					if (gap > pl) {
						for (int i = 0; i < pl; i++) {
							linkey[k * pl + i] = paramByte[i];
						}
						k++;
						gap -= pl;
					} else {
						for (int i = 0; i < gap; i++) {
							linkey[k * pl + i] = paramByte[i];
						}
						gap -= gap;
					}
				}
				result = new byte[24];
				for (int i = 0; i < kl; i++) {
					// Bytes cycle through AND, OR and XOR. For i=0, (0+1)%3 is 1, so AND; i=1
					// gives OR; i=2 gives 0, so XOR.
					switch ((i + 1) % 3) {
						case 0:
							result[i] = (byte) (key[i] ^ linkey[i]);
							break;
						case 1:
							result[i] = (byte) (key[i] & linkey[i]);
							break;
						case 2:
							result[i] = (byte) (key[i] | linkey[i]);
							break;
						default:
							break;
					}
				}

			}
		}

		return result;
	}

}

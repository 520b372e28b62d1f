/*
 * Offers AES decryption with a raw key, plus a helper that turns hex text into byte arrays.
 */
package plugin.login;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static byte[] decrypt(byte[] key, byte[] src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        // The bare "AES" name leaves mode and padding to the provider default, so the data must
        // have been encrypted with that same default.
        Cipher ecipher = Cipher.getInstance("AES");
        ecipher.init(Cipher.DECRYPT_MODE, keySpec);
        return ecipher.doFinal(src);
    }

    public static byte[] hexToBytes(String src) {
        int length = src.length();
        byte[] bs = new byte[length / 2];
        // Each pair of hex characters gives one byte, e.g. "0aff" gives 0x0a and 0xff (255 wraps
        // to -1); an odd trailing character is dropped, and a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i < length / 2; i++) {
            bs[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return bs;
    }
}

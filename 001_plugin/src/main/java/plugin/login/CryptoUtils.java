/*
 * Converts between byte arrays and uppercase hex text, and wraps one-shot AES encryption and
 * decryption with a raw key. Callers hex-decode a key, encrypt, then hex-encode the ciphertext so
 * it can be sent as text.
 */
package plugin.login;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils
{
  public static String toHex(byte[] bytes)
  {
    // A null array gives an empty string rather than an exception.
    if (bytes != null) {
      StringBuffer buffer = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
        int j = bytes[i];

        // Each byte becomes two digits, high nibble first, and the masks drop sign extension. For
        // byte -85 (0xAB), j >> 4 is -6, which masks to 10 ('A'), and j & 0xF is 11 ('B').
        buffer.append("0123456789ABCDEF".charAt(0xF & j >> 4)).append("0123456789ABCDEF".charAt(j & 0xF));
      }

      return buffer.toString();
    }
    return "";
  }

  public static byte[] fromHex(String hex) {
    // A trailing odd character is ignored, and a null string throws. Each pair is parsed as 0..255
    // and byteValue wraps it, so "FF" becomes -1.
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
    }
    return bytes;
  }

  public static byte[] encryptAes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, keySpec);
    return cipher.doFinal(data);
  }

  public static byte[] decryptAes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, keySpec);

    return cipher.doFinal(data);
  }
}

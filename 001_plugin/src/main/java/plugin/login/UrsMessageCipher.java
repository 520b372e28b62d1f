/*
 * AES-encrypts and decrypts byte arrays with a raw key, and converts between bytes and uppercase
 * hex. The tests turn the hex app key into bytes, encrypt with it and hex-encode the result.
 */
package plugin.login;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class UrsMessageCipher {

    public static byte[] encrypt(byte[] key, byte[] body) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        // The bare transformation "AES" leaves mode and padding to the provider default, so
        // encrypt and decrypt must use the same provider. The key must be 16, 24 or 32 bytes.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        return cipher.doFinal(body);
    }
    
    public static byte[] decrypt(byte[] key, byte[] body) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        return cipher.doFinal(body);
    }


    public static byte[] hexToBytes(String s) {
        // An odd trailing character is dropped: "0A1" gives the single byte 0x0A. The pair "FF"
        // parses to 255, and byteValue wraps it to -1.
        byte[] buf = new byte[s.length() / 2];
        int i;
        for (i = 0; i < buf.length; i++) {
            String sub = s.substring(i * 2, i * 2 + 2);
            Integer intVal = Integer.valueOf(sub, 16);
            buf[i] = intVal.byteValue();
        }
        return buf;
    }
    
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHex(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask after the shift removes sign extension: for b=-1, b>>4 is -1, and &0x0f gives
        // 15, so 'F'.
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(b & 0x0f));
    }

}

/*
 * Encrypts and decrypts strings with AES, computes MD5 digests and converts between bytes and hex,
 * all from one lazily created instance. The constructor derives a 16-byte key once from
 * Build.SERIAL through init, getSeed and random, and encryptText and decryptText use that key with
 * Base64 text. encryptToHexString and decryptHexString take the key as a hex string instead and
 * exchange ciphertext as hex. Every AES call goes through encrypt and decrypt, which request the
 * provider's default "AES" transformation.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final char[] DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static CryptoUtil instance = null;

    /**
     * Key bytes set once by init. Each byte comes from charToByte, so it is 0 to 15, or -1 for a
     * character that is not a hex digit.
     */
    private byte[] seed = null;

    private CryptoUtil() {
        String serial = Build.SERIAL;
        init(serial);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CryptoUtil getInstance(){
        if (instance == null) {
            synchronized (CryptoUtil.class){
                if (instance == null) {
                    instance = new CryptoUtil();
                }
            }
        }
        return instance;
    }

    public String encryptText(String plainText) throws CryptoException {
        try {
            byte[] bytes = plainText.getBytes();
            byte[] keyStart = seed;
            // getRawKey wraps the bytes in a SecretKeySpec and returns getEncoded, so the key
            // equals the 16 seed bytes, giving AES-128.
            byte[] key = getRawKey(keyStart);
            byte[] encrypted = encrypt(key, bytes);
            return base64Encode(encrypted);
        } catch (Exception e) {
            // Any failure, such as a null plainText, is rethrown as CryptoException with the
            // original exception as its cause. decryptText does the same for bad Base64 or bad
            // padding.
            CryptoException cryptoException = new CryptoException();
            cryptoException.initCause(e);
            throw cryptoException;
        }
    }


    private String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    private byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public String decryptText(String encryptedText) throws CryptoException {
        try {
            byte[] encrypted = base64Decode(encryptedText);
            byte[] keyStart = seed;
            byte[] key = getRawKey(keyStart);
            byte[] clear = decrypt(key, encrypted);
            // Decodes with the platform default charset, the same one getBytes uses in
            // encryptText, so text round-trips on one device.
            return new String(clear);
        } catch (Exception e) {
            CryptoException cryptoException = new CryptoException();
            cryptoException.initCause(e);
            throw cryptoException;
        }
    }

    private byte[] getRawKey(byte[] seed) throws Exception {
        SecretKey secretKey = new SecretKeySpec(seed,"AES");
        SecretKey skey = secretKey;
        return skey.getEncoded();
    }

    private byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    public static class CryptoException extends Exception {
    }


    /**
     * 获取字符串MD5值
     */
    public String getMD5(String in) {
        return toMd5(in.getBytes());
    }

    /**
     * md5计算
     */
    private String toMd5(byte[] bytes) {
        String result = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            // The result is lowercase hex with no separator: a 16-byte MD5 digest gives 32
            // characters. If MD5 is unavailable, null is returned.
            result = toHexString(algorithm.digest(), true, "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String toHexString(byte[] bytes, boolean toLowerCase, String separator) {
        StringBuilder md5str = new StringBuilder();
        for (byte b : bytes) {
            md5str.append(byteHEX(b, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER)).append(separator);
        }
        return md5str.toString();
    }

    /**
     * 获取文件MD5值
     *
     * @param file 要计算的文件
     */
    public String getMD5(File file) {
        byte[] buffer = new byte[1024];
        int len;
        try {
            InputStream in = new FileInputStream(file);
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // Reads in chunks of up to 1024 bytes until read returns -1. Any exception makes the
            // method return null.
            while ((len = in.read(buffer)) > 0) {
                // 该对象通过使用 update（）方法处理数据
                algorithm.update(buffer, 0, len);
            }
            in.close();
            return toHexString(algorithm.digest(), true, "");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 转十六进制
     */
    public String byteHEX(byte b, char[] hex) {
        char[] temp = new char[2];
        // b is widened to int with sign extension before >>>. The & 0x0f then keeps only the high
        // nibble: (byte)0xA5 is -91, and shifting and masking gives 10, so 'a'. The low nibble 5
        // gives "a5".
        temp[0] = hex[b >>> 4 & 0x0f];
        temp[1] = hex[b & 0x0f];
        String s = new String(temp);
        return s;
    }

    public byte[] hexStringToBytes(String hexString) {
        if (hexString != null && !hexString.equals("")) {
            // Uppercasing lets charToByte, which searches only uppercase digits, map 'a' to 'f' as
            // well. len rounds down, so "1aF" gives one byte, 0x1A, and drops the last character.
            // Null or "" returns null.
            hexString = hexString.toUpperCase();
            int len = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                // For "1A": charToByte('1') is 1, which shifted left by 4 gives 16, OR 10 gives
                // 26, that is 0x1A.
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
            return d;
        } else {
            return null;
        }
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private byte charToByte(char c) {
        // indexOf returns -1 for any other character, which casts to the byte -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * aes加密
     */
    public String encryptToHexString(String seed, String data) throws Exception {
        // The decoded seed is the AES key itself, so the seed must decode to a valid key length:
        // 32 hex characters give 16 bytes. The ciphertext is returned as uppercase hex.
        byte[] byteSeed = hexStringToBytes(seed);
        byte[] keyStart = byteSeed;
        byte[] key = keyStart;
        byte[] clear = data.getBytes();
        byte[] encrypted = encrypt(key, clear);
        return toHexString(encrypted, false, "");
    }

    /**
     * AES解密
     *
     * @param seed          加存算法種子
     * @param encryptedText 密文
     * @return 明文
     */
    public String decryptHexString(String seed, String encryptedText) {
        // Any failure while decrypting, including a null or malformed key, is printed and returns
        // "" rather than throwing.
        byte[] byteSeed = hexStringToBytes(seed);
        byte[] keyStart = byteSeed;
        byte[] key = keyStart;
        byte[] decrypted = hexStringToBytes(encryptedText);
        byte[] clear;
        try {
            clear = decrypt(key, decrypted);
            return new String(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化加密吊盐
     *
     * @param seed 种子
     */
    private void init(String seed) {
        // The null check keeps an existing key, so the key is derived only once per instance.
        if (this.seed == null) {
            // getSeed always returns 16 characters, so indexes 0 to 15 are in range.
            char[] s = getSeed(seed);
            this.seed = new byte[16];
            for (int i = 0; i < 16; i++) {
                this.seed[i] = charToByte(s[i]);
            }
        }
    }

    /**
     * 根据传入的种子，生成16位的种子
     */
    private char[] getSeed(String seed) {
        char[] defSeed = "pe0x9%Y=H{reyjd2".toCharArray();
        // Each of the first 16 characters of the input is ORed into the default characters, and
        // extra characters are ignored. A null or empty input leaves the default unchanged.
        if (!TextUtils.isEmpty(seed)) {
            char[] src = seed.toCharArray();
            for (int i = 0; i < src.length; i++) {
                if (i < defSeed.length) {
                    defSeed[i] |= src[i];
                }
            }
        }
        char[] result = random(defSeed);
        return result == null ? defSeed : result;
    }

    /**
     * Reverses the array in place: the three XORs swap positions i and length-1-i. For length 16,
     * i runs from 0 to 7, and {'a','b'} becomes {'b','a'}. It returns null only for null input.
     */
    private char[] random(char[] defSeed) {
        if (defSeed == null) {
            return null;
        }
        for (int i = 0; i < defSeed.length / 2; i++) {
            defSeed[i] = (char) (defSeed[i] ^ defSeed[defSeed.length - 1 - i]);
            defSeed[defSeed.length - 1 - i] = (char) (defSeed[i] ^
                    defSeed[defSeed.length - 1 - i]);
            defSeed[i] = (char) (defSeed[i] ^ defSeed[defSeed.length - 1 - i]);
        }
        return defSeed;
    }
}

package com.sydator.happybuy.utils;

import java.util.Arrays;

import plugin.login.CryptoUtil3;

/**
 * The request encryption the login plug-in uses too: DESede/ECB/PKCS5 with a key mixed from a
 * 24-byte secret and the request's stamp.
 */
public class CryptoUtils extends CryptoUtil3 {

    public static byte[] deriveKey(String secret, String stamp) {
        return deriveKey(Arrays.copyOf(secret.getBytes(), 24), stamp);
    }
}

/*
 * Adds a String-secret entry point to RequestBodyCipher's key derivation.
 */
package com.sydator.happybuy.utils;

import java.util.Arrays;

import plugin.login.RequestBodyCipher;

/**
 * The request encryption the login plug-in uses too: DESede/ECB/PKCS5 with a key mixed from a
 * 24-byte secret and the request's stamp.
 */
public class CryptoUtils extends RequestBodyCipher {

    public static byte[] deriveKey(String secret, String stamp) {
        // The secret's default-charset bytes are cut or zero-padded to exactly 24: a 10-byte
        // secret gains 14 zeros, and a 30-byte one loses its last 6.
        return deriveKey(Arrays.copyOf(secret.getBytes(), 24), stamp);
    }
}

/*
 * Converts byte arrays to strings in a named charset, UTF-8 by default. A null array yields null,
 * and an unsupported charset name surfaces as an unchecked IllegalStateException instead of a
 * checked exception.
 */
package com.sydator.happybuy.utils.encoding;

import java.io.UnsupportedEncodingException;

public class StringDecoder {

    private static IllegalStateException wrapEncodingError(String charSetName, final UnsupportedEncodingException e){
        StringBuilder b=new StringBuilder();
        // The message is the charset name, then ": ", then the caught exception's text.
        b.append(charSetName).append(": ").append(e);
        String newErrMsg=b.toString();
        return new IllegalStateException(newErrMsg);
    }

    public static String decode(byte[] buffer, String charsetName){
        try {
            return buffer == null ? null : new String(buffer, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw wrapEncodingError(charsetName, e);
        }
    }

    public static String decode(byte[] buffer){
        String charsetName = "UTF-8";
        return decode(buffer, charsetName);
    }
}

/*
 * Decodes bytes into a string in a named charset, returning null for null bytes and turning an
 * unknown charset name into an IllegalStateException that carries the name and the cause.
 */
package plugin.login;

import java.io.UnsupportedEncodingException;

public class StringCodec {
    private static IllegalStateException encodingError(String charsetName, UnsupportedEncodingException cause) {
        return new IllegalStateException(charsetName + ": " + cause);
    }

    public static String decodeString(byte[] bytes, String charsetName) {
        try {
            return null == bytes ? null : new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charsetName, e);
        }
    }

    public static String decodeUtf8(byte[] byteArray) {
        return decodeString(byteArray, "UTF-8");
    }
}

/*
 * Joins a base URL and a path, and encodes the parameters as a form body such as a=1&b=x%26y.
 */
package com.sydator.happybuy.utils;

import com.common.push.log.LogUtils2;
import com.sydator.happybuy.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class RequestForm {

    public static final String TAG = RequestForm.class.getName();

    String baseUrl;
    String path;
    /**
     * Hashtable rejects null keys and values, hence the guard in addParam. Its key order is
     * unspecified, so the encoded parameters come out in no fixed order.
     */
    private Hashtable<String, String> params;

    private String HEX_DIGITS = "0123456789ABCDEF";

    public RequestForm(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
        params = new Hashtable<String, String>();
    }

    public String getFullUrl() {
        String fullUrl;
        if (AppUtils.isEmpty(path)) {
            fullUrl = baseUrl;
        } else if (baseUrl.endsWith("/")) {
            fullUrl = baseUrl + path;
        } else {
            fullUrl = baseUrl + "/" + path;
        }
        return fullUrl;
    }

    public void addParam(String key, String value) {
        // Null keys or values are dropped silently; a repeated key keeps the last value.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public byte[] encode(String encoding) {
        StringBuffer sb = new StringBuffer();
        Enumeration<String> en = params.keys();
        while (en.hasMoreElements()) {
            String key = en.nextElement();
            if (key != null) {
                String value = params.get(key);
                sb.append(key);
                sb.append('=');
                try {
                    sb.append(URLEncoder.encode(value, encoding));
                } catch (UnsupportedEncodingException ex) {
                    sb.append("");
                }
                sb.append('&');
            }
        }
        // Removes the trailing '&'. With no parameters the buffer is empty, and the body is zero
        // bytes.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        byte[] bytes = null;
        try {
            String paramStr = sb.toString();
            // In test mode, the plain parameter string is written to standard output.
            if (ServerConfig.getInstance().isTestMode()) {
                System.out.println(paramStr);
            }
            // Returns null if the encoding name is unsupported.
            bytes = paramStr.getBytes(encoding);
        } catch (UnsupportedEncodingException ex) {
            LogUtils2.logError(TAG, "encoding is unsupported. ", ex);
        }
        return bytes;
    }

    public byte[] encodeUtf8() {
        return encode("utf-8");
    }
}

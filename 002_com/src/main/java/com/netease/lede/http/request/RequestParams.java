/*
 * Mutable description of one HTTP request that AbstractRequest reads when it builds the call: url,
 * method, query or form params, headers and gzip acceptance.
 */
package com.netease.lede.http.request;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private String url;
    /**
     * Defaults to MEHTOD_GET; setMethod stores any int unchecked, and AbstractRequest sends
     * everything except MEHTOD_GET as a POST.
     */
    private int method = MEHTOD_GET;
    public static final int MEHTOD_GET = 0;
    public static final int MEHTOD_POST = 1;
    /**
     * Both maps start null and are created on the first add, so their getters return null until
     * then.
     */
    private Map<String, String> params, headers;
    /**
     * 20 * 1000 milliseconds is 20 seconds.
     */
    private long timeoutMs = 20 * 1000;
    private boolean acceptGzip = true;

    public boolean isAccceptGzip() {
        return acceptGzip;
    }

    public void setAccceptGzip(boolean accceptGzip) {
        this.acceptGzip = accceptGzip;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put(key, value);
    }

    /**
     * Returns the removed value, or null when the key was absent or no param was ever added.
     */
    public String removeParam(String key) {
        String rst = null;

        if (params != null) {
            rst = params.remove(key);
        }

        return rst;
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);
    }

    public String removeHeader(String key) {
        String rst = null;

        if (headers != null) {
            rst = headers.remove(key);
        }

        return rst;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public long getTimeoutMS() {
        return timeoutMs;
    }
}

/*
 * Decodes the body bytes into a String with a chosen charset before handing them to the subclass's
 * string onSuccess.
 */
package com.netease.lede.http.request.response;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public abstract class TextResponseHandler extends AsyncHttpResponseHandler {
    protected String encoding = "utf-8";

    /**
     * A null encoding keeps the default utf-8.
     */
    public TextResponseHandler(String encoding) {
        if (encoding != null) {
            this.encoding = encoding;
        }
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String body);

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBytes) {
        try {
            onSuccess(statusCode, headers, new String(responseBytes, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset name is reported through onFailure on the main thread, with the
            // original status code.
            onFailure(statusCode, headers, e);
        }
    }
}

/*
 * Plain holder for one outgoing request: the URL, form parameters, raw body bytes and an encoding
 * name. Each is set and read on its own, with no checks, so any of them may be null.
 */
package com.sydator.happybuy.types;

import com.loopj.android.http.RequestParams;

/**
 * 一次请求的地址、参数和请求体
 */
public class LotteryHttpRequest {
    private String url;
    private RequestParams params;
    /**
     * The array is stored as passed, so later changes to it show through.
     */
    private byte[] data;
    private String encode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }
}

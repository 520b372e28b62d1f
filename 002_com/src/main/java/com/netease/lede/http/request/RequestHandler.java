/*
 * Wraps an enqueued OkHttp call so the caller can cancel it later.
 */
package com.netease.lede.http.request;

import okhttp3.Call;

public class RequestHandler {
    private Call call;

    public RequestHandler(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}

/*
 * Builds and sends one asynchronous OkHttp call from the parameters a subclass supplies. request()
 * calls initRequestParams and turns its headers and params into either a GET query string or a
 * POST form body. It then picks the custom client if one is set, or else the shared default, and
 * enqueues the call with the handler from setAsyncHttpResponseHandler. A handler set after
 * request() does not affect the call already enqueued, and the returned RequestHandler is how that
 * call is cancelled.
 */
package com.netease.lede.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.lede.http.request.response.AsyncHttpResponseHandler;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class AbstractRequest {
    protected OkHttpClient customOKHtppClient;
    /**
     * Shared by every request that has no custom client: 10 seconds to connect, 20 to write and 30
     * to read.
     */
    protected static OkHttpClient defaultOkHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private AsyncHttpResponseHandler responseHandler;

    protected abstract RequestParams initRequestParams();

    public void setAsyncHttpResponseHandler(AsyncHttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public RequestHandler request() {
        RequestHandler handler = null;
        RequestParams params = null;
        // When the subclass returns null, no call is made and request() returns null.
        if ((params = initRequestParams()) != null) {
            Request.Builder builder = new Request.Builder();
            if (params.isAccceptGzip()) {
                builder.addHeader("Accept-Encoding", "gzip");
            }
            if (params.getHeaders() != null) {
                Set<String> headerKeys = params.getHeaders().keySet();
                for (String key : headerKeys) {
                    String headerValue = params.getHeaders().get(key);
                    // Headers with a null or empty value are left out.
                    if (!TextUtils.isEmpty(headerValue)) {
                        builder.addHeader(key, headerValue);
                    }
                }
            }
            // Any method value other than MEHTOD_GET falls through to the POST form branch.
            if (params.getMethod() == RequestParams.MEHTOD_GET) {
                StringBuffer sb = new StringBuffer();
                if (params.getParams() != null) {
                    Set<String> keys = params.getParams().keySet();
                    // Iteration follows the HashMap built in RequestParams, so parameter order in
                    // the query is not the order in which they were added.
                    for (String key : keys) {
                        String value = params.getParams().get(key);
                        // Values are URL-encoded; null or empty values are skipped.
                        if (!TextUtils.isEmpty(value)) {
                            sb.append(key).append("=").append(Uri.encode(value)).append("&");
                        }
                    }
                }
                if (sb.length() > 0) {
                    // Drops the trailing '&' left by the loop: a param q with value "a b" on /list
                    // becomes /list?q=a%20b, or /list?k=v&q=a%20b when the url already holds a
                    // query.
                    sb.deleteCharAt(sb.length() - 1);
                    if (params.getUrl().contains("?")) {
                        builder.url(params.getUrl() + "&" + sb.toString());
                    } else {
                        builder.url(params.getUrl() + "?" + sb.toString());
                    }
                } else {
                    builder.url(params.getUrl());
                }
            } else {
                // POST sends the params as a form-encoded body and uses the url unchanged,
                // skipping null or empty values just as GET does.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if (params.getParams() != null) {
                    Set<String> keys = params.getParams().keySet();
                    for (String key : keys) {
                        String value = params.getParams().get(key);
                        if (!TextUtils.isEmpty(value)) {
                            bodyBuilder.add(key, value);
                        }
                    }
                }
                builder.url(params.getUrl()).post(bodyBuilder.build());
            }
            Request request = builder.build();
            Call call = (customOKHtppClient != null ? customOKHtppClient : defaultOkHttpClient).newCall(request);
            call.enqueue(responseHandler);
            handler = new RequestHandler(call);
        }
        return handler;
    }
}

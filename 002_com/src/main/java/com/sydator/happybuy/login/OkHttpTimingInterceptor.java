/*
 * Passes each request on through the OkHttp chain. It then reports the URL path, send and receive
 * times and status to MobileAnalysis, and returns the response unchanged.
 */
package com.sydator.happybuy.login;

import com.netease.tech.analysis.MobileAnalysis;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class OkHttpTimingInterceptor implements Interceptor {

    final ThirdLibServiceImpl holder;

    OkHttpTimingInterceptor(ThirdLibServiceImpl holder) {
        this.holder = holder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Taking the request from the response, not the chain, reports the path that was finally
        // fetched after any redirects. If proceed throws, nothing is reported.
        String path = response.request().url().url().getPath();
        long sendTime = response.sentRequestAtMillis();
        long receiveTime = response.receivedResponseAtMillis();
        int code = response.code();
        String resultCode = response.code() + " " + response.message();
        MobileAnalysis.getInstance().addUrlEvent(path, sendTime, receiveTime, code, resultCode);
        return response;
    }
}

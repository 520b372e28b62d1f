/*
 * Posts a built request from the BaseRequest executor thread after resolving its host through the
 * HTTP DNS library. When an address is found, it replaces the host while protocol, port and file
 * stay. The post then carries a PostHostHeader built from the original URL and a form-urlencoded
 * content type. Without an address, or on a malformed URL, the original URL is posted.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.types.LotteryHttpRequest;
import com.netease.hearttouch.hthttpdns.HTHttpDNS;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

class PostWithDnsTask implements Runnable {
    final BaseRequest owner;
    final LotteryHttpRequest request;

    PostWithDnsTask(BaseRequest owner, LotteryHttpRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(request.getUrl())) {
                URL url = new URL(request.getUrl());
                String ipAddress = HTHttpDNS.getInstance().getInetAddressByHostName(url.getHost());
                if (ipAddress != null) {
                    // Stored on the owner, so later buildRequest calls, such as the redirect
                    // rebuild, start from this rewritten URL.
                    owner.baseUrl = new URL(url.getProtocol(), ipAddress, url.getPort(), url.getFile()).toString();
                    request.setUrl(owner.baseUrl);
                    BaseRequest.httpClient.post(null, request.getUrl(), new Header[]{new PostHostHeader(this, url)}, request.getParams(), "application/x-www-form-urlencoded", owner.responseHandler);
                } else {
                    BaseRequest.httpClient.post(request.getUrl(), request.getParams(), owner.responseHandler);
                }
            }
        } catch (MalformedURLException e) {
            BaseRequest.httpClient.post(request.getUrl(), request.getParams(), owner.responseHandler);
        }
    }
}

/*
 * Sends a redirect GET from the BaseRequest executor thread after resolving the URL's host through
 * the HTTP DNS library. When an address is found, it replaces the host while protocol, port and
 * file (path plus query) stay. A GetHostHeader built from the original URL is passed with the
 * request. Without an address, or on a malformed URL, the URL is fetched unchanged.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.types.LotteryHttpRequest;
import com.netease.hearttouch.hthttpdns.HTHttpDNS;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

class GetWithDnsTask implements Runnable {
    final BaseRequest owner;
    final String url;
    final LotteryHttpRequest request;

    GetWithDnsTask(BaseRequest owner, String url, LotteryHttpRequest request) {
        this.owner = owner;
        this.url = url;
        this.request = request;
    }

    @Override
    public void run() {
        String useUrl = url;
        try {
            // An empty URL sends nothing, so no response reaches the owner.
            if (!TextUtils.isEmpty(url)) {
                URL url = new URL(this.url);
                String ipAddress = HTHttpDNS.getInstance().getInetAddressByHostName(url.getHost());
                if (ipAddress != null) {
                    useUrl = new URL(url.getProtocol(), ipAddress, url.getPort(), url.getFile()).toString();
                    BaseRequest.httpClient.get(null, useUrl, new Header[]{new GetHostHeader(this, url)}, request.getParams(), owner.responseHandler);
                } else {
                    BaseRequest.httpClient.get(useUrl, request.getParams(), owner.responseHandler);
                }
            }
        } catch (MalformedURLException e) {
            BaseRequest.httpClient.get(useUrl, request.getParams(), owner.responseHandler);
        }
    }
}

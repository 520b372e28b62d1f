/*
 * Works like the GET host header, but for PostWithDnsTask: the name is always "Host" and the value
 * is the URL's host, without any port.
 */
package com.sydator.happybuy.request;

import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

class PostHostHeader implements Header {
    final PostWithDnsTask task;
    final URL url;

    @Override
    public String getName() {
        return "Host";
    }

    @Override
    public String getValue() {
        return url.getHost();
    }

    @Override
    public HeaderElement[] getElements() throws ParseException {
        // The value is never parsed into elements; an empty array is returned.
        return new HeaderElement[0];
    }

    PostHostHeader(PostWithDnsTask task, URL url) {
        super();
        this.task = task;
        this.url = url;
    }
}

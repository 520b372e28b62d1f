/*
 * Supplies a Host header for a GetWithDnsTask. Its name is always "Host", and its value is the
 * host part of the URL passed in.
 */
package com.sydator.happybuy.request;

import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

/**
 * 用域名访问的请求增加host header
 * 
 */
class GetHostHeader implements Header {
	/**
	 * The Host value is only the URL's host part; an explicit port in the URL is left out.
	 */
	final URL url;
	final GetWithDnsTask owner;

	GetHostHeader(GetWithDnsTask owner, URL url) {
		this.url = url;
		this.owner = owner;
	}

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
}

/*
 * Replaces calls to OkUrlFactory.open so the caller gets a traced connection. An https URL whose
 * connection is an HttpsURLConnection gets the HTTPS extension, and every other case gets the HTTP
 * extension.
 */
package com.netease.mam.agent.android.instrumentation;

import com.netease.mam.agent.http.HttpURLConnectionExtension;
import com.netease.mam.agent.http.HttpsURLConnectionExtension;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OkUrlConnectionInstrument {

	@ReplaceCallSite(scope="com/squareup/okhttp/OkUrlFactory")
	public static HttpURLConnection open(OkUrlFactory self, URL url) {
		HttpURLConnection conn =  self.open(url);
		String protocol = url.getProtocol();
		
		if (protocol.equals("http")) {
			return new HttpURLConnectionExtension(conn);
		}else if (protocol.equals("https") && conn instanceof HttpsURLConnection) {
			return new HttpsURLConnectionExtension((HttpsURLConnection)conn);	
		}else{
			return new HttpURLConnectionExtension(conn);
		}	
	}
}

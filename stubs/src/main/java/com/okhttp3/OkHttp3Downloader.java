// Stand-in for the Picasso OkHttp3 downloader under another package (hands on to the served com.jakewharton.picasso one, which is final).
package com.okhttp3;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class OkHttp3Downloader implements Downloader {
	private com.jakewharton.picasso.OkHttp3Downloader downloader;

	public OkHttp3Downloader(Context context) {
		downloader = new com.jakewharton.picasso.OkHttp3Downloader(context);
	}

	public void setUserAgent(final String userAgent) {
		downloader = new com.jakewharton.picasso.OkHttp3Downloader(new OkHttpClient.Builder()
				.addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()))
				.build());
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		return downloader.load(uri, networkPolicy);
	}

	@Override
	public void shutdown() {
		downloader.shutdown();
	}
}

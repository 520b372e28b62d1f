/*
 * Lets plugins reuse the host's AsyncHttpClient and get a Picasso loader for a Context.
 */
package com.netease.caipiao.publicservice;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

/**
 * Shares the host's HTTP client and image loader with the plugins.
 */
public interface ThirdLibSupportService {
    AsyncHttpClient getAsyncHttpClient();

    Picasso getPicasso(Context context);
}

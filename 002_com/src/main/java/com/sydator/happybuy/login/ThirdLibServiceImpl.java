/*
 * Lazily created singleton that supplies shared HTTP and image-loading clients. The constructor
 * configures an OkHttp builder with timeouts and a timing interceptor and passes it to
 * OkHttpBuilder. getAsyncHttpClient and getPicasso each build their client once, on first call.
 * The Apache client gets RequestTimingInterceptor and ResponseTimingInterceptor, which share
 * requestStartTimes and requestPaths through this instance to report request durations.
 */
package com.sydator.happybuy.login;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.netease.caipiao.publicservice.ThirdLibSupportService;
import com.netease.lede.http.request.OkHttpBuilder;
import com.okhttp3.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class ThirdLibServiceImpl implements ThirdLibSupportService
{
    private static ThirdLibServiceImpl instance;
    private AsyncHttpClient asyncHttpClient;

    private ThirdLibServiceImpl()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);

        // Field initializers run before the constructor body, so okHttpInterceptor is already set
        // here even though it is declared at the end of the class.
        builder.addInterceptor(okHttpInterceptor);

        OkHttpBuilder.build(builder, "request");


    }

    public static ThirdLibServiceImpl getInstance()
    {
        if (instance == null)
        {
            instance = new ThirdLibServiceImpl();
        }

        return instance;
    }

    @Override
    public AsyncHttpClient getAsyncHttpClient()
    {
        // Double-checked creation under the AsyncHttpClient class lock. The timing interceptors
        // are attached only when the underlying client is a DefaultHttpClient, and the client is
        // limited to one retry.
        if (asyncHttpClient == null)
        {
            synchronized (AsyncHttpClient.class)
            {
                if (asyncHttpClient == null)
                {
                    asyncHttpClient = new AsyncHttpClient();
                    HttpClient httpClient = asyncHttpClient.getHttpClient();

                    if (httpClient instanceof DefaultHttpClient)
                    {
                        ((DefaultHttpClient) httpClient).addRequestInterceptor(requestInterceptor);
                        ((DefaultHttpClient) httpClient).addResponseInterceptor(responseInterceptor);
                    }

                    asyncHttpClient.setMaxRetriesAndTimeout(1, 2000);
                }
            }
        }

        return asyncHttpClient;
    }

    private Picasso picasso = null;

    @Override
    public Picasso getPicasso(Context context)
    {
        // Built once, with an LRU memory cache sized by PicassoHelper for this context and an
        // OkHttp3 downloader. The user agent is set on the downloader after the build, and only
        // when AppConfig supplies a non-empty one. Later calls return the same instance, whatever
        // context they pass.
        if (picasso == null)
        {
            synchronized (Picasso.class)
            {
                if (picasso == null)
                {
                    LruCache cache = new LruCache(PicassoHelper.calculateCacheSize(context));
                    OkHttp3Downloader downloader = new OkHttp3Downloader(context);
                    picasso = new Picasso.Builder(context)
                        .downloader(downloader)
                        .memoryCache(cache)
                        .build();

                    if (!TextUtils.isEmpty(AppConfig.getUserAgent()))
                    {
                        downloader.setUserAgent(AppConfig.getUserAgent());
                    }
                }
            }
        }

        return picasso;
    }

    /**
     * Keyed by the HttpContext hash and shared by the request and response interceptors, which run
     * on the client's worker threads at once.
     */
    ConcurrentHashMap<Integer, Long> requestStartTimes = new ConcurrentHashMap<Integer, Long>();

    /**
     * Path of each pending request, stored under the same key as in requestStartTimes.
     */
    ConcurrentHashMap<Integer, String> requestPaths = new ConcurrentHashMap<Integer, String>();


    private HttpRequestInterceptor requestInterceptor = new RequestTimingInterceptor(this);


    private HttpResponseInterceptor responseInterceptor = new ResponseTimingInterceptor(this);

    private Interceptor okHttpInterceptor = new OkHttpTimingInterceptor(this);

}

/*
 * Apache HttpClient request interceptor that stores each request's start time and cookie-origin
 * path in the owner's two maps, keyed by the HttpContext hash, for ResponseTimingInterceptor to
 * report. Every call first purges entries older than one minute.
 */
package com.sydator.happybuy.login;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.protocol.HttpContext;

class RequestTimingInterceptor implements HttpRequestInterceptor {
    final ThirdLibServiceImpl owner;

    RequestTimingInterceptor(ThirdLibServiceImpl parent)
    {
        owner = parent;
    }

    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException
    {
        final Integer hashCode = context.hashCode();

        Long beginTime = System.currentTimeMillis();

        // A start time older than 60 000 ms is treated as a request whose response never came;
        // removing it from both maps keeps them from growing without bound.
        long beforeTime = beginTime - 60 * 1000;
        for (Iterator iterator = owner.requestStartTimes.keySet().iterator(); iterator.hasNext(); )
        {
            Object key = iterator.next();

            if (key instanceof Integer)
            {
                Long time = owner.requestStartTimes.get(key);

                //删除一分钟前的数据
                if (time != null && time < beforeTime)
                {
                    iterator.remove();
                    owner.requestPaths.remove(key);
                }
            }
        }

        Object objPath = context.getAttribute("http.cookie-origin");

        // A request without a CookieOrigin attribute is not recorded, so no timing is ever
        // reported for it.
        if (objPath instanceof CookieOrigin)
        {
            String path = ((CookieOrigin) objPath).getPath();

            owner.requestStartTimes.put(hashCode, beginTime);
            owner.requestPaths.put(hashCode, path);
        }
    }
}

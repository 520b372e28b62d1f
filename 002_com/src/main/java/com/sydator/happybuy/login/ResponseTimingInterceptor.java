/*
 * Apache HttpClient response interceptor that matches a response to the start time and path
 * RequestTimingInterceptor stored under the same HttpContext hash, then reports them to
 * MobileAnalysis together with the end time and status.
 */
package com.sydator.happybuy.login;

import com.sydator.happybuy.utils.AppUtils;
import com.netease.tech.analysis.MobileAnalysis;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;

class ResponseTimingInterceptor implements HttpResponseInterceptor {
    final ThirdLibServiceImpl owner;

    ResponseTimingInterceptor(ThirdLibServiceImpl parent)
    {
        owner = parent;
    }

    @Override
    public void process(HttpResponse response, HttpContext httpContext) throws HttpException, IOException {

        Integer hashCode = httpContext.hashCode();

        long endTime = System.currentTimeMillis();

        Long beginTime = owner.requestStartTimes.get(hashCode);
        String path = owner.requestPaths.get(hashCode);

        // Removed before the checks below, so a second response on the same context finds no start
        // time and reports nothing.
        owner.requestStartTimes.remove(hashCode);

        // Reported only when a start time exists, the path is non-empty and the response is a
        // BasicHttpResponse; a 404 with reason "Not Found" is sent as "404 Not Found".
        if (beginTime != null)
        {
            if (!AppUtils.isEmpty(path))
            {
                if (response instanceof BasicHttpResponse)
                {
                    BasicHttpResponse basicResponse = (BasicHttpResponse) response;
                    int code = basicResponse.getStatusLine().getStatusCode();
                    String reason = basicResponse.getStatusLine().getReasonPhrase();
                    MobileAnalysis.getInstance().addUrlEvent(path, beginTime, endTime, code, code + " " + reason);
                }
            }
        }
    }
}

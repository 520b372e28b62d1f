/*
 * Parses an XML body with a pull parser on the OkHttp thread through the subclass's parseXML. The
 * parsed object is stored in result and handed to onSuccess(T) on the main thread.
 */
package com.netease.lede.http.request.response;

import android.util.Xml;

import com.netease.lede.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlResponseHandler<T> extends AsyncHttpResponseHandler {

    T result;

    public XmlResponseHandler() {
        super();
    }

    public abstract void onSuccess(T result);

    public T verifyResponse(T result) {
        return result;
    }

    /**
     * Receives a parser whose input is already set; its exceptions propagate to onResponse and
     * become a failure message.
     */
    public abstract T parseXML(XmlPullParser parser) throws XmlPullParserException, IOException;

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBytes) {
        onSuccess(result);
    }

    @Override
    protected byte[] getResponseData(Response response) throws Exception {
        if (response == null) {
            return null;
        }

        InputStream is = getResponseStream(response);
        if (is != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // The body is decoded as UTF-8 whatever charset the response declares.
                parser.setInput(is, DEFAULT_CHARSET);
                result = parseXML(parser);
                if (result != null) {
                    result = verifyResponse(result);
                }
            } finally {
                Utils.safeClose(is);
            }
        }
        return null;
    }
}

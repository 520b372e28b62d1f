/*
 * Parses a JSON body into an object of the subclass's type argument on the OkHttp thread and keeps
 * it in result. It is then delivered through onSuccess(T) on the main thread, while the byte-array
 * path carries nothing.
 */
package com.netease.lede.http.request.response;

import com.netease.lede.http.json.JsonFactory;
import com.netease.lede.utils.Utils;
import com.netease.tech.json.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public abstract class JsonResponseHandler<T> extends AsyncHttpResponseHandler {
    protected static JsonParser jsonSerializeService;
    T result;

    public abstract void onSuccess(T result);

    public T verifyResponse(T result) {
        return result;
    }

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBytes) {
        onSuccess(result);
    }

    protected static void setJsonSerializeService(JsonParser jsonSerializeService) {
        JsonResponseHandler.jsonSerializeService = jsonSerializeService;
    }

    @Override
    protected byte[] getResponseData(Response response) throws Exception {
        if (response == null) {
            return null;
        }

        InputStream is = getResponseStream(response);
        if (is != null) {
            try {
                // Resolves T from the direct superclass, as in an anonymous new
                // JsonResponseHandler<User>(){}; when the class is not directly parameterized,
                // zclass stays null.
                Type type = getClass().getGenericSuperclass();
                Class<T> zclass = null;
                if (type instanceof ParameterizedType) {
                    zclass = (Class<T>) (((ParameterizedType) type).getActualTypeArguments()[0]);
                }
                // A parser set through setJsonSerializeService is static, so it applies to every
                // JSON handler and overrides the factory default; with neither, the
                // RuntimeException becomes a failure message.
                JsonParser service = jsonSerializeService != null ? JsonResponseHandler.jsonSerializeService
                        : JsonFactory.getJsonSerializeService();
                if (service == null) {
                    throw new RuntimeException("no json parser");
                }
                result = service.fromJson(is, zclass);
                if (result != null) {
                    // verifyResponse runs on the OkHttp thread, only for a non-null result, and
                    // its return value replaces result.
                    result = verifyResponse(result);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                throw new IOException("Object too large to fit into available memory");
            } finally {
                Utils.safeClose(is);
            }
        }
        return null;
    }
}

/*
 * Bridges OkHttp callbacks to the Android main thread. onResponse runs on the OkHttp callback
 * thread and reads the body through getResponseData. Each result or progress step is packed as an
 * Object array into a Message for MessageHandler, which is bound to the main Looper and calls
 * onSuccess, onFailure, onProgress or onCancel there. Subclasses override getResponseData to
 * change how the body is consumed, and implement the abstract onSuccess and onFailure to receive
 * results. The volatile isCanceled flag is shared by both threads: the main thread sets it when it
 * handles a cancel message, and the reading loop and each dispatch check it.
 */
package com.netease.lede.http.request.response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.lede.utils.Log;
import com.netease.lede.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class AsyncHttpResponseHandler implements ResponseHandler, okhttp3.Callback {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int PROGRESS_MESSAGE = 4;
    protected static final int RETRY_MESSAGE = 5;
    protected static final int CANCEL_MESSAGE = 6;
    /**
     * Size of each read chunk, and the starting buffer capacity when the body length is unknown.
     */
    protected static final int BUFFER_SIZE = 4096;
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Written on the main thread by the cancel message and read on the OkHttp thread, hence
     * volatile; once true, success, failure and progress callbacks are dropped.
     */
    protected volatile boolean isCanceled;
    Handler handler;

    URL requestURL;

    public AsyncHttpResponseHandler() {
        // Bound to the main Looper here, so every message is handled on the main thread whatever
        // thread creates the handler.
        handler = new MessageHandler(Looper.getMainLooper());
    }

    /**
     * 进度监听
     */
    public void onProgress(int loaded, int total) {
    }

    /**
     * Called on the main thread right after isCanceled has been set by a cancel message.
     */
    public void onCancel() {

    }

    public void setRequestURL(URL url) {

    }

    public URL getURL() {
        return requestURL;
    }

    @Override
    public final void sendProgressMessage(int loaded, int total) {
        sendMessage(obtainMessage(PROGRESS_MESSAGE,
                new Object[] { Integer.valueOf(loaded), Integer.valueOf(total) }));
    }

    /**
     * The array order of status code, headers and body must match indexes 0 to 2 as read in
     * handleMessage.
     */
    @Override
    public final void sendSuccessMessage(int statusCode, Map<String, List<String>> headers,
            byte[] responseBytes) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE,
                new Object[] { Integer.valueOf(statusCode), headers, responseBytes }));
    }

    @Override
    public final void sendFailureMessage(int statusCode, Map<String, List<String>> headers,
            Throwable throwable) {
        sendMessage(
                obtainMessage(FAILURE_MESSAGE, new Object[] { Integer.valueOf(statusCode), headers,
                        throwable }));
    }

    @Override
    public final void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    @Override
    public final void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    public final void sendRetryMessage(int retry) {
        sendMessage(obtainMessage(RETRY_MESSAGE, new Object[] { Integer.valueOf(retry) }));
    }

    @Override
    public final void sendCancelMessage() {
        sendMessage(obtainMessage(CANCEL_MESSAGE, null));
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected InputStream getResponseStream(Response response) throws IOException {
        InputStream inputStream = response.body().byteStream();
        String contentEncoding = response.header("Content-Encoding");
        // The header is compared case-insensitively; GZIPInputStream reads the gzip header when it
        // is built, so a body that is not valid gzip fails here with an IOException.
        if (contentEncoding != null && contentEncoding.toLowerCase().equals("gzip")) {
            inputStream = new GZIPInputStream(inputStream);
        }
        return inputStream;
    }

    protected byte[] getResponseData(Response response) throws Exception {
        if (response != null) {
            InputStream is = getResponseStream(response);
            if (is != null) {
                // OkHttp reports -1 when the length is unknown.
                long contentLength = response.body().contentLength();
                if (contentLength > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }
                ByteArrayOutputStream buffer = null;
                try {
                    int readLength = 0;
                    // For example, a declared length of 20000 presizes the buffer to 20000 bytes,
                    // while an unknown length of -1 falls back to 4096.
                    int bufferCapacity = contentLength > 0 ? (int) contentLength : BUFFER_SIZE;
                    buffer = new ByteArrayOutputStream(bufferCapacity);
                    byte[] tmp = new byte[BUFFER_SIZE];
                    int l;
                    // Stops at end of stream or once a cancel is seen; on cancel the partial bytes
                    // are returned and onResponse then skips the success message.
                    while ((l = is.read(tmp)) != -1 && !isCanceled) {
                        readLength += l;
                        buffer.write(tmp, 0, l);
                        // With an unknown length the total is reported as 1, so a 10000-byte body
                        // read in full 4096-byte chunks reports 4096/1, 8192/1 and 10000/1.
                        sendProgressMessage(readLength, (int) (contentLength > 0 ? contentLength : 1));
                    }
                    return buffer.toByteArray();
                } catch (OutOfMemoryError e) {
                    System.gc();
                    throw new IOException("File too large to fit into available memory");
                } finally {
                    Utils.safeClose(buffer);
                    Utils.safeClose(is);
                }
            }
        }
        return null;
    }

    /**
     * Flattens OkHttp Headers into a name-to-values map; names() yields each name once, so a
     * repeated header keeps all its values in one list.
     */
    private Map<String, List<String>> convertHeaders(Headers headers) {
        Map<String, List<String>> headersMap = new HashMap<>();
        Set<String> names = headers.names();
        for (String name : names) {
            headersMap.put(name, headers.values(name));
        }
        return headersMap;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // No response exists on a transport failure, so the request's own headers are passed with
        // the code ERR_NORMAL.
        sendFailureMessage(ERR_NORMAL, convertHeaders(call.request().headers()), e);
    }

    @Override
    public final void onResponse(Call call, final Response response) throws IOException {
        // A cancel seen before reading closes the response and sends nothing, so no callback
        // follows.
        if (isCanceled) {
            response.close();
            return;
        }
        if (!response.isSuccessful()) {
            // The body of a non-2xx response is never read, only closed; the status code goes
            // into the exception message.
            response.close();
            sendFailureMessage(response.code(), convertHeaders(response.headers()), new RuntimeException("httpCode=" + response.code()));
            return;
        }
        // Any exception from reading or a subclass's parsing becomes a failure message carrying
        // the HTTP status code.
        try {
            byte[] responseBytes = getResponseData(response);
            if (!isCanceled) {
                sendSuccessMessage(response.code(), convertHeaders(response.headers()), responseBytes);
            }
        } catch (Exception e) {
            sendFailureMessage(response.code(), convertHeaders(response.headers()), e);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        // Message.obtain takes a message from the pool and sets this handler as its target.
        return Message.obtain(handler, responseMessage, response);
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers,
            byte[] responseBody);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers,
            Throwable error);

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Object[] response;
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    response = (Object[]) msg.obj;
                    // A null or short array is logged and dropped; isCanceled is checked again
                    // because a cancel may be handled after the success message was posted.
                    if (response != null && response.length >= 3) {
                        if (!isCanceled) {
                            onSuccess(((Integer) response[0]).intValue(),
                                    (Map<String, List<String>>) response[1], (byte[]) response[2]);
                        }
                    } else {
                        Log.e("SUCCESS_MESSAGE didn't got enough params");
                    }
                    break;
                case FAILURE_MESSAGE:
                    response = (Object[]) msg.obj;
                    if (response != null && response.length >= 3) {
                        if (!isCanceled) {
                            onFailure(((Integer) response[0]).intValue(),
                                    (Map<String, List<String>>) response[1],
                                    (Throwable) response[2]);
                        }
                    } else {
                        Log.e("FAILURE_MESSAGE didn't got enough params");
                    }
                    break;
                case PROGRESS_MESSAGE:
                    response = (Object[]) msg.obj;
                    if (response == null || response.length < 2) {
                        Log.e("PROGRESS_MESSAGE didn't got enough params");
                    } else {
                        // Exceptions from a subclass's onProgress are logged rather than rethrown,
                        // so they do not escape the main looper; the success and failure calls
                        // have no such guard.
                        try {
                            if (!isCanceled) {
                                onProgress(((Integer) response[0]).intValue(),
                                        ((Integer) response[1]).intValue());
                            }
                        } catch (Throwable t) {
                            Log.e("custom onProgress contains an error", t);
                        }
                    }
                    break;
                // The flag is set before onCancel so that any success, failure or progress message
                // still queued is dropped.
                case CANCEL_MESSAGE:
                    isCanceled = true;
                    onCancel();
                    break;
            }
        }
    }
}

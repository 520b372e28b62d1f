/*
 * Streams the response body into a file instead of memory. getResponseData writes each chunk to
 * the target file, reports progress and returns no bytes. The final onSuccess then bridges the
 * base callback to one that receives the file.
 */
package com.netease.lede.http.request.response;

import com.netease.lede.utils.Log;
import com.netease.lede.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public abstract class FileResponseHandler extends AsyncHttpResponseHandler {
    private File targetFile;

    public FileResponseHandler(File file) {
        super();
        targetFile = file;
    }

    @Override
    public final void onSuccess(int statusCode, Map<String, List<String>> headers,
            byte[] responseBody) {
        // The byte array is null here because getResponseData returns null, so the file is passed
        // instead.
        this.onSuccess(statusCode, headers, targetFile);
    }

    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headers, Throwable throwable) {
        // By default a failure is only logged, on the main thread.
        Log.e(throwable.getMessage());
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, File file);

    @Override
    protected byte[] getResponseData(Response response) throws Exception {
        if (response != null) {
            InputStream is = getResponseStream(response);
            if (is != null) {
                long contentLength = response.body().contentLength();
                if (contentLength > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }
                FileOutputStream buffer = null;
                try {
                    int readLength = 0;
                    // FileOutputStream creates or truncates the file, so an existing file is
                    // overwritten.
                    buffer = new FileOutputStream(
                            targetFile);
                    byte[] tmp = new byte[BUFFER_SIZE];
                    int l;
                    // On cancel the loop stops, the file keeps the bytes written so far, and no
                    // success callback follows.
                    while ((l = is.read(tmp)) != -1 && !isCanceled) {
                        readLength += l;
                        buffer.write(tmp, 0, l);
                        sendProgressMessage(readLength, (int) (contentLength > 0 ? contentLength : 1));
                    }
                    buffer.flush();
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
}

/*
 * Runs one request on an AsyncTask and delivers the outcome to a ResponseListener. send builds the
 * request and starts the task. doInBackground executes it through NetworkClient, optionally
 * un-gzips it, and parses the reply. onPostExecute or onCancelled then calls the listener on the
 * UI thread. Failures never throw to callers: they arrive as responses with code -1 or -2 and a
 * message.
 */
package plugin.login;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public abstract class NetworkTask extends AsyncTask<ApiRequest, Integer, HttpResponse> {
    ResponseListener listener = null;
    protected int timeout = -1;

    /**
     * Reads the whole stream, decodes it as UTF-8 and splits off a leading status line. For
     * example "201\nOK\nx" gives code 201 and message "OK\nx", and the full text is kept as the
     * body.
     */
    private static HttpResponse readResponse(InputStream inputStream) {
        HttpResponse response = new HttpResponse();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        String str = null;
        try {
            while (true) {
                int i = inputStream.read(buffer);
                // read returns -1 at end of stream. An IOException mid-stream keeps the bytes read
                // so far.
                if (i <= 0) break;
                outputStream.write(buffer, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] b = outputStream.toByteArray();
        try {
            str = new String(b, "utf-8");
            response.setBody(str);

            int i = str.indexOf('\n');
            // Requiring i > 0 skips an empty first line. A non-numeric first line throws
            // NumberFormatException, which is caught below, leaving code -1 with the body still
            // set.
            if (i > 0) {
                response.setCode(Integer.parseInt(str.substring(0, i)));
                response.setMessage(str.substring(i + 1));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // malformed status line: keep only the raw body
        }
        try {
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Only the first request is used. Each caught exception becomes a fresh response with code -1
     * and a fixed message. A listener can tell a timeout, an API error and an HTTP status error
     * apart only by that message text.
     */
    private HttpResponse doRequest(ApiRequest[] requests) {
        HttpResponse response = new HttpResponse();
        NetworkClient client = NetworkClient.create();
        try {
            InputStream inputStream;
            if (requests[0].isGzip()) {
                try {
                    inputStream = new GZIPInputStream(client.execute(requests[0]));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failing gzip header leaves the stream null, which produces an empty
                    // response with code -1.
                    inputStream = null;
                }
            } else {
                inputStream = client.execute(requests[0]);
            }
            this.timeout = ((int) client.getContentLength());
            response = inputStream != null ? readResponse(inputStream) : new HttpResponse();
        } catch (NetworkTimeoutException e) {
            e.printStackTrace();
            response = new HttpResponse();
            response.setMessage("网络请求超时");
        } catch (ApiException e) {
            e.printStackTrace();
            response = new HttpResponse();
            response.setMessage("网络错误");
        } catch (HttpStatusException e) {
            e.printStackTrace();
            response = new HttpResponse();
            response.setMessage("连接服务器错误");
        }
        return response;
    }

    protected abstract ApiRequest buildRequest();

    public final void send(ResponseListener responseListener) {
        this.listener = responseListener;
        // If the request is null, nothing runs and the listener is never called. AsyncTask allows
        // one execute per instance, so a second send throws, and the exception is only printed.
        ApiRequest[] requests = {buildRequest()};
        try {
            if (requests[0] != null)
                execute(requests);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpResponse doInBackground(ApiRequest[] requests) {
        return doRequest(requests);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            HttpResponse response = new HttpResponse();
            // The listener is cleared afterwards so it gets no later callback.
            response.setCode(-2);//标识手动中断请求
            this.listener.onResponse(response);
        }
        this.listener = null;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        super.onPostExecute(response);
        if (this.listener != null) this.listener.onResponse(response);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);
        if (this.listener != null) values[0].intValue();
    }
}

/*
 * Runs one HTTP request on a background thread through AsyncTask and hands the parsed
 * HttpResponseData to a LoginCallback. A subclass supplies the request from buildRequest. start
 * stores the listener and URL, then executes. doInBackground calls request, which fetches through
 * HttpClientHelper, unwraps gzip when the request asks for it, and reads the body with readStream.
 * onPostExecute passes the result to the listener. A transport failure becomes a response with a
 * fixed message, the URL and no body, so the listener is still called.
 */
package plugin.login;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public abstract class BaseRequestTask extends AsyncTask {
    String url;
    LoginCallback listener = null;
    /**
     * Stays -1 until a response arrives, and is -1 again when the server sends no length.
     */
    protected int contentLength = -1;

    @Override
    protected Object doInBackground(Object[] args) {
        return request((UrsHttpRequest[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((HttpResponseData) result);
    }

    @Override
    protected void onProgressUpdate(Object[] args) {
        reportProgress((Integer[]) args);
    }

    /**
     * Only the first value is forwarded, as a result code. AsyncTask calls this when
     * publishProgress is used.
     */
    protected void reportProgress(Integer... args) {
        super.onProgressUpdate(args);
        if (listener != null) {
            listener.onResultCode(args[0]);
        }
    }

    /**
     * The listener gets code -2, so a cancelled task still ends with one callback. The listener is
     * then dropped so nothing later reaches it.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            HttpResponseData cancelled = new HttpResponseData();
            cancelled.setCode(-2);
            listener.onResult(cancelled);
        }
        listener = null;
    }

    protected void onResult(HttpResponseData result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Only the first request is read; start always passes exactly one.
     */
    protected HttpResponseData request(UrsHttpRequest... params) {
        HttpResponseData result = new HttpResponseData();
        HttpClientHelper helper = HttpClientHelper.create();
        InputStream in = null;

        try {
            if (params[0].isGzip()) {
                GZIPInputStream zip = null;
                try {
                    zip = new GZIPInputStream(helper.execute(params[0]));
                    in = zip;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new NetworkException(e.getMessage());
                }
            } else {
                in = helper.execute(params[0]);
            }
            // Narrowed from the helper's long; a length above Integer.MAX_VALUE would not fit.
            contentLength = (int) helper.getContentLength();
            result = readStream(in);
        } catch (RequestTimeoutException e) {
            e.printStackTrace();
            result = new HttpResponseData();
            result.setMessage("网络请求超时");
            result.setUrl(url);
        } catch (NetworkException e2) {
            e2.printStackTrace();
            result = new HttpResponseData();
            result.setMessage("网络错误");
            result.setUrl(url);
        } catch (ServerErrorException e3) {
            e3.printStackTrace();
            result = new HttpResponseData();
            result.setMessage("连接服务器错误");
            result.setUrl(url);
        }

        return result;
    }

    /**
     * Reads the whole stream, decodes it as UTF-8, and splits off the first line as the status
     * code. For example, "201\nX\nY" gives code 201 and message "X\nY". With no newline, or a
     * newline at position 0, the code stays -1 and the message stays "". A non-numeric first line
     * throws NumberFormatException, which the generic catch turns into an appended message.
     */
    private HttpResponseData readStream(InputStream stream) {
        HttpResponseData result = new HttpResponseData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        byte[] data = null;
        int count = 0;

        try {
            while ((count = stream.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.setMessage("IOException:" + e.toString());
        }

        data = out.toByteArray();
        try {
            String str = new String(data, "utf-8");
            result.setBody(str);

            int index = str.indexOf('\n');
            if (index > 0) {
                result.setCode(Integer.parseInt(str.substring(0, index)));
                result.setMessage(str.substring(index + 1));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setMessage("UnsupportedEncodingException:" + e.toString());
        } catch (Exception e) {
            result.setMessage(result.getMessage() + ",Exception:" + e.toString());
        }

        // Closing the stream also releases the HTTP connection behind it; this runs even after a
        // read error.
        try {
            out.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.setUrl(url);
        return result;
    }

    /**
     * If buildRequest returns null, no request is made and the listener is never called. url is
     * set before execute so error responses can report it.
     */
    public void start(LoginCallback listener) {
        this.listener = listener;
        UrsHttpRequest request = buildRequest();
        try {
            if (request != null) {
                url = request.getUrlString();
                execute(new UrsHttpRequest[]{request});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract UrsHttpRequest buildRequest();
}

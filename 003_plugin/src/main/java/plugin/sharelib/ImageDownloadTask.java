/*
 * Downloads one image URL on a background thread and hands progress and the result to a single
 * listener on the main thread. In the default buffered mode it reads the whole body into memory,
 * reports percentages, checks the length against the announced one and writes the bytes to the
 * file cache. Otherwise it decodes straight from the stream. Every exception is caught and turned
 * into a negative status code and message on the result.
 */
package plugin.sharelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloadTask extends AsyncTask<String, Integer, DownloadResult> {

    String url = null;
    DownloadListener listener;

    /**
     * Shared by every task; false skips buffering, so no progress, no length check and no file
     * cache write happen.
     */
    public static boolean bufferFirst = true;

    @Override
    protected DownloadResult doInBackground(String... params) {
        return downloadInBackground(params);
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        dispatchResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }

    /**
     * Only the first value is passed on, which is the percent published while reading.
     */
    protected void dispatchProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    protected void dispatchResult(DownloadResult result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onDownloaded(result);
        }
    }

    @SuppressWarnings("deprecation")
	private final HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        // Both the connect timeout and the socket read timeout are 20 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        return params;
    }

    /**
     * Builds a fresh client for each download, with plain HTTP on port 80 and HTTPS on 443.
     */
    @SuppressWarnings("deprecation")
	private final DefaultHttpClient createHttpClient() {

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        // HTTP
        PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));

        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

        X509HostnameVerifier hcVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        sslFactory.setHostnameVerifier(hcVerifier);

        supportedSchemes.register(new Scheme("https", sslFactory, 443));

        // Create an HTTP protocol parameters
        HttpParams params = createHttpParams();
        // Redirects are not followed, so a 301 or 302 reaches the status check and is reported as
        // that code.
        HttpClientParams.setRedirecting(params, false);

        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);

        return new DefaultHttpClient(ccm, params);
    }

    /**
     * Returns a result in all cases; on success the status code is left at -1, and success shows
     * as non-null data or bitmap.
     */
    protected DownloadResult downloadInBackground(String... params) {
        DownloadResult result = new DownloadResult();

        HttpGet httpGet;
        HttpResponse response;
        try {
            HttpClient httpclient = createHttpClient();
            httpGet = new HttpGet(url);
            response = httpclient.execute(httpGet);

            int status = response.getStatusLine().getStatusCode();
            // Only 200 counts as success; any other code, for example 404, is copied into the
            // result unchanged.
            if (status == 200) {

                // The entity reports a negative length when it is unknown, which disables both
                // progress and the truncation check.
                long contentLength = response.getEntity().getContentLength();
                long totalRead = 0;
                result.setContentLength(contentLength);
                InputStream is = response.getEntity().getContent();

                if (is != null) {
                    if (!bufferFirst) {
                        try {
                            // Decoding straight from the stream leaves data null, so the bytes are
                            // neither kept nor cached.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            result.bitmap = bitmap;
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        try {
                            int readed = 0;
                            byte[] buffer = new byte[1024];
                            // A read error, or a body shorter than its announced length, fails the
                            // download, so the bytes read so far are neither kept nor cached.
                            while ((readed = is.read(buffer)) > 0) {
                                bos.write(buffer, 0, readed);
                                totalRead += readed;
                                if (contentLength > 0) {
                                    // Computed in long before the cast; for example, 2048 of 8192
                                    // bytes gives 25.
                                    int percent = (int) (totalRead * 100 / contentLength);
                                    publishProgress(percent);
                                }
                            }
                            if (contentLength > 0 && totalRead < contentLength) {
                                throw new IOException("body cut off at " + totalRead + " of " + contentLength + " bytes");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Rethrown so the outer handlers map it to a status code; for example,
                            // a truncation becomes -1 with its message.
                            throw ex;
                        }

                        byte[] bytes = bos.toByteArray();

                        is.close();
                        bos.close();

                        result.setData(bytes);

                        // The cache write's return code is ignored; a refused write, such as a
                        // full cache, leaves the download itself successful.
                        ImageFileCache.writeFile(ShareTextUtils.toFileName(url), result.getData());
                    }
                } else {
                    // -1000 marks a 200 response without a body stream.
                    result.setStatusCode(-1000);
                }

            } else {
                result.setStatusCode(status);
            }
        } catch (ConnectTimeoutException e) {
            // Caught before IOException, which it extends, so timeouts get their own code, -3.
            result.setStatusCode(-3);
            result.setErrorMessage("timeout");
        } catch (ClientProtocolException e) {
            result.setStatusCode(-1);
            result.setErrorMessage(e.getMessage());
        } catch (IOException e) {
            result.setStatusCode(-1);
            result.setErrorMessage(e.getMessage());
        } catch (Exception e) {
            // -4 covers any exception not matched by the handlers above.
            result.setStatusCode(-4);
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }

    public ImageDownloadTask(String url) {
        this.url = url;
    }

    /**
     * The listener must be set before execute; as with any AsyncTask, a task can be started only
     * once.
     */
    public void start(DownloadListener listener) {
        this.listener = listener;
        execute(url);
    }
}

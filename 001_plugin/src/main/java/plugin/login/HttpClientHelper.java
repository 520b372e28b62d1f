/*
 * Sends one UrsHttpRequest with the Apache HttpClient and returns the response body as a stream.
 * create gives each helper its own client. HTTPS uses a strict hostname verifier on port 443,
 * plain HTTP uses port 80, and redirects are off. On a WAP network the client routes through the
 * APN proxy. execute builds a GET or POST, adds optional headers and a form body, and maps every
 * failure onto one of three checked exceptions. On status 200 it records statusCode and
 * contentLength and may store a session cookie back on the request.
 */
package plugin.login;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientHelper {
    private static final String LOG_TAG = HttpClientHelper.class.getName();
    /**
     * Added to every request after the request-specific headers; addHeader keeps both values when
     * a name repeats.
     */
    private HashMap<String, String> defaultHeaders = new HashMap();
    /**
     * -1 until a 200 response arrives; the entity reports -1 when the length is unknown.
     */
    long contentLength = -1;
    private int timeout = 30 * 1000;
    /**
     * Status of the last response, or -1 before any response.
     */
    int statusCode = -1;
    private HttpClient client;

    private HttpClientHelper() {
        client = createClient();
    }

    public long getContentLength() {
        return contentLength;
    }

    public static HttpClientHelper create() {
        return new HttpClientHelper();
    }

    /**
     * Returns null without any network call when the URL is null or blank. Otherwise it returns
     * the open body stream, which the caller must read and close.
     */
    public InputStream execute(UrsHttpRequest request)
            throws RequestTimeoutException, NetworkException, ServerErrorException {
        InputStream in = null;

        if (request.getUrl() != null && request.getUrl().trim().length() != 0) {
            try {
                HttpUriRequest httpRequest;
                if (request.isGet()) {
                    httpRequest = new HttpGet(request.getUrl());
                } else {
                    httpRequest = new HttpPost(request.getUrl());
                }

                // User-Agent, Accept-Encoding and Cookie are sent only when the request allows
                // cookies, so isGzip alone does not add the gzip header.
                if (request.isUseCookie()) {
                    if (UrsHttpRequest.userAgent != null) {
                        httpRequest.setHeader("User-Agent", UrsHttpRequest.userAgent);
                    }

                    if (request.isGzip()) {
                        httpRequest.setHeader("Accept-Encoding", "gzip");
                    }

                    if (request.getCookie() != null) {
                        httpRequest.setHeader("Cookie", request.getCookie());
                    }
                }

                // A form body is attached only for a POST with a non-null body.
                if (!request.isGet() && request.getBody() != null) {
                    ByteArrayEntity entity = new ByteArrayEntity(request.getBody());
                    entity.setContentType("application/x-www-form-urlencoded");
                    ((HttpPost) httpRequest).setEntity(entity);
                }

                Iterator iter = defaultHeaders.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    httpRequest.addHeader((String) entry.getKey(), (String) entry.getValue());
                }

                HttpResponse response = client.execute(httpRequest);
                int responseCode = response.getStatusLine().getStatusCode();
                statusCode = responseCode;
                // With redirects turned off, a 3xx status lands in the default branch and raises
                // ServerErrorException, the same as a 4xx or 5xx.
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        if (response != null) {
                            in = response.getEntity().getContent();
                            contentLength = response.getEntity().getContentLength();

                            // Only the first Set-Cookie value starting with LDHUI_SESS is kept. It
                            // is written onto the request, so a later execute with the same
                            // request object sends it.
                            Header[] headers = response.getHeaders("Set-Cookie");
                            for (int i = 0; i < headers.length; i++) {
                                String cookie = headers[i].getValue();
                                if (cookie.startsWith("LDHUI_SESS")) {
                                    request.setCookie(cookie);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        LogUtil.info(LOG_TAG, "Got response: HTTP Code: " + responseCode);
                        String msg;
                        if (response != null) {
                            msg = response.getStatusLine().toString();
                            LogUtil.info(LOG_TAG, "StatusLine: " + msg);
                            // Consuming the entity releases the connection to the pool before the
                            // exception is thrown.
                            response.getEntity().consumeContent();
                        }
                        throw new ServerErrorException("network error with error code " + responseCode);
                }
            } catch (ConnectTimeoutException e) {
                throw new RequestTimeoutException(e.getMessage() + "\n" + StringUtils.getStackTraceString(e));
            } catch (SocketTimeoutException e) {
                throw new RequestTimeoutException(e.getMessage() + "\n" + StringUtils.getStackTraceString(e));
            } catch (ServerErrorException e) {
                throw e;
            } catch (Exception e) {
                throw new NetworkException(e.getMessage() + "\n" + StringUtils.getStackTraceString(e));
            }
        }

        return in;
    }

    /**
     * Connections time out after 30 seconds and reads after 120 seconds.
     */
    private static final HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 120 * 1000);

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The network state is refreshed first, so isWapNetwork reflects the current connection.
        deviceInfo.refreshNetworkState();
        if (deviceInfo.isWapNetwork()) {
            ProxyAddress proxyAddress = deviceInfo.getApnInfo().getProxy();
            if (!StringUtils.isEmpty(proxyAddress.getHost())) {
                // ProxyAddress.getPort falls back to 80 when the APN gave no port or one that
                // could not be parsed.
                int proxyPort = proxyAddress.getPort();
                HttpHost proxy = new HttpHost(proxyAddress.getHost(), proxyPort, HttpHost.DEFAULT_SCHEME_NAME);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        return params;
    }

    public static final DefaultHttpClient createClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslFactory, 443));
        // This sets the process-wide default verifier for HttpsURLConnection, not only for this
        // client.
        HttpsURLConnection.setDefaultHostnameVerifier(new StrictHostnameChecker());

        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));

        HttpParams params = createParams();
        HttpClientParams.setRedirecting(params, false);

        // A thread-safe connection manager lets the same client be used from more than one thread.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }
}

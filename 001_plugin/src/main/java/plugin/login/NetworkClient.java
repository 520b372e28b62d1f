/*
 * Runs blocking HTTP requests described by ApiRequest through an Apache HttpClient built for each
 * instance. buildHttpClient registers the http and https schemes, fixes the timeouts, turns off
 * redirects and applies any proxy from NetworkConfig. execute then turns an ApiRequest into a GET
 * or POST and returns the body stream of a 200 reply. Every other outcome becomes one of three
 * exception types. The status code and content length fields reflect only the most recent execute
 * call.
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
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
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

/**
 * 网络操作
 */
public class NetworkClient {
    private static final String TAG = NetworkClient.class.getName();
    @SuppressWarnings("unchecked")
    private HashMap extraHeaders = new HashMap();
    long contentLength = -1L;
    private int timeoutMs = 30000;
    private HttpClient httpClient;
    int statusCode = -1;

    /**
     * Instances come only from create, and each gets its own client and connection manager.
     */
    private NetworkClient() {
        httpClient = buildHttpClient();
    }

    public static NetworkClient create() {
        return new NetworkClient();
    }

    /**
     * https uses the factory below on port 443 with browser-compatible hostname rules, and http
     * uses plain sockets on port 80. Connecting times out after 30 s and reading after 120 s.
     * Redirects are off, so a 3xx reply reaches execute as a non-200 status.
     */
    private static DefaultHttpClient buildHttpClient() {
        SchemeRegistry sl = new SchemeRegistry();
        SSLSocketFactory socketFactory = null;
        try {
            // No trust store of its own: server chains are checked against the platform's trusted
            // CAs. If building the custom factory fails, the default factory is used instead.
            socketFactory = new TrustingSSLSocketFactory(null);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        if (socketFactory == null) {
            socketFactory = SSLSocketFactory.getSocketFactory();
        }
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        sl.register(new Scheme("https", socketFactory, 443));
        // This sets a static default that affects every HttpsURLConnection in the process, not
        // only this client.
        HttpsURLConnection.setDefaultHostnameVerifier(new CompatHostnameVerifier());
        PlainSocketFactory psf = PlainSocketFactory.getSocketFactory();
        sl.register(new Scheme("http", psf, 80));
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 120000); // ms
        // 代理
        NetworkConfig networkConfig = NetworkConfig.getInstance();
        // The proxy is read only when the client is built, so a client created earlier keeps its
        // old route.
        networkConfig.update();
        if (networkConfig.isProxyEnabled()) {
            int port;
            ProxyConfig proxyConfig = networkConfig.getConnectionConfig().getProxy();
            // A proxy with an empty host is ignored. A missing port falls back to 80 through
            // ProxyConfig.getPort, and the proxy is always addressed over plain http.
            if (!ValueUtils.isEmpty(proxyConfig.getHost())) {
                port = proxyConfig.getPort();
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyConfig
                        .getHost(), port, "http"));
            }
        }
        HttpClientParams.setRedirecting(params, false);
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, sl);
        return new DefaultHttpClient(cm, params);
    }

    /**
     * The expected content length of the response; -1 if unknown. Only valid
     * after execute() is called.
     */
    public final long getContentLength() {
        return this.contentLength;
    }

    @SuppressWarnings("unchecked")
    public final InputStream execute(ApiRequest r)
            throws NetworkTimeoutException, HttpStatusException, ApiException {
        InputStream response = null;
        // A null or blank URL sends nothing and returns null, so callers must handle a null stream
        // as well as exceptions.
        if (r.getUrl() == null || r.getUrl().trim().length() == 0)
            return null;
        try {
            HttpRequestBase method;
            // Only the POST branch carries a body.
            if (r.isGet()) {
                method = new HttpGet(r.getUrl());
            } else {
                method = new HttpPost(r.getUrl());
            }
            // With cookies disabled, no User-Agent, Accept-Encoding or Cookie header is sent, but
            // the extra headers below are still added.
            if (r.isCookieEnabled()) {
                if (ApiRequest.userAgent != null) {
                    method.setHeader("User-Agent", ApiRequest.userAgent);
                }
                if (r.isGzip()) {
                    method.setHeader("Accept-Encoding", "gzip");
                }
                if (r.getCookie() != null)
                    method.setHeader("Cookie", r.getCookie());
            }
            // The body is labelled form-encoded whatever its bytes are, and a null body sends a
            // POST with no entity.
            if (!r.isGet() && r.getBody() != null) {
                ByteArrayEntity entity = new ByteArrayEntity(r.getBody());
                entity.setContentType("application/x-www-form-urlencoded");
                ((HttpPost) method).setEntity(entity);
            }

            Iterator iterator = extraHeaders.entrySet().iterator();
            Map.Entry entry;
            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                method.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
            HttpResponse httpResponse = httpClient.execute(method);
            // Stored before the switch, so the code can still be read after an
            // HttpStatusException.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    if (httpResponse != null) {
                        // The stream stays open, and the caller must read or close it to release
                        // the pooled connection.
                        response = httpResponse.getEntity().getContent();
                        contentLength = httpResponse.getEntity().getContentLength();
                        // Only the first Set-Cookie value with the prefix tested below replaces
                        // the request's cookie. Any later matches and all other cookies are
                        // dropped.
                        Header[] array = httpResponse.getHeaders("Set-Cookie");
                        for (int i = 0; i < array.length; i++) {
                            Header header = array[i];
                            String value = header.getValue();
                            if (value.startsWith("LDHUI_SESS")) {
                                r.setCookie(value);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    Logger.info(TAG, "Got response: HTTP Code: " + statusCode);
                    // Ensure that the response body is consumed
                    if (httpResponse != null) {
                        Logger.info(TAG, "StatusLine: " + httpResponse.getStatusLine().toString());
                        // Consuming the entity returns the connection to the manager before the
                        // exception is thrown.
                        httpResponse.getEntity().consumeContent();
                    }
                    throw new HttpStatusException("network error with error code " + statusCode);
            }
            return response;
        } catch (ConnectTimeoutException e) {
            throw new NetworkTimeoutException(e.getMessage() + "\n"
                    + ValueUtils.getStackTraceString(e));
        } catch (SocketTimeoutException e) {
            throw new NetworkTimeoutException(e.getMessage() + "\n"
                    + ValueUtils.getStackTraceString(e));
        } catch (HttpStatusException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(e.getMessage() + "\n"
                    + ValueUtils.getStackTraceString(e));
        }
    }
}

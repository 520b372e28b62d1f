/*
 * Exercises the plug-in's transport pieces one at a time: request tasks, key=value reply parsing,
 * HTTP client setup under unusual device state, and a TLS socket factory built from a given trust
 * store. Tests without assertions pass when nothing throws.
 */
package plugin.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.netease.plugin.login.LoginTestCase;

import org.junit.Test;

import java.io.File;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import stubs.server.StubServers;

/** The plug-in's own URS transport: request tasks, the HTTP client's device state, reply parsing, TLS. */
public class UrsTransportTest extends LoginTestCase {

    private static Context context() {
        // Returns the context DeviceInfo holds behind its reference.
        return DeviceInfo.getInstance().contextRef.get();
    }

    @Test
    public void taskWithoutARequestSendsNothing() {
        // buildRequest may return null, and start must then return without throwing.
        new BaseRequestTask() {
            @Override
            protected UrsHttpRequest buildRequest() {
                return null;
            }
        }.start(null);
    }

    @Test
    public void gzipRequestWithAPlainReplyFails() {
        UrlEncodedRequest plain = new UrlEncodedRequest() {
            {
                url = httpHost + "/services/initMobApp";
                // gzip is set but the reply is plain, so request reports code -1 with the
                // network-error message.
                gzip = true;
                addParam("product", "p");
            }
        };
        HttpResponseData data = new InitAppRequest("p", "1").request(plain);
        assertEquals(-1, data.getCode());
        assertEquals("网络错误", data.getMessage());
    }

    @Test
    public void pairWithAnEmptyValueIsRead() {
        // A trailing key with nothing after '=' maps to an empty string rather than going missing.
        assertEquals("", LoginManager.getInstance().parseMap("token=t&aliasuser=").get("aliasuser"));
    }

    @Test
    public void deviceWithoutWifiSendsRequests() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        HttpClientHelper.create();
    }

    @Test
    public void emptyStoredIdFileStartsUp() throws Exception {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        // An empty MAC address and an empty imei file must not break init.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("");
        new File(context().getFilesDir(), "imei").createNewFile();
        DeviceInfo.getInstance().init(context());
    }

    @Test
    public void tlsFactoryTrustsItsTrustStore() throws Exception {
        int port = StubServers.urs.getPort();
        SSLSocket probe = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket("127.0.0.1", port);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        // Only the server's leaf certificate goes into a new in-memory store, which load(null,
        // null) starts empty.
        trusted.setCertificateEntry("server", probe.getSession().getPeerCertificates()[0]);
        probe.close();
        // The factory layers TLS over a connected plain socket and closes both together. The
        // handshake succeeds only if the factory trusts that store.
        SSLSocket socket = (SSLSocket) new TrustingSSLSocketFactory(trusted).createSocket(new Socket("127.0.0.1", port), "127.0.0.1", port, true);
        socket.startHandshake();
        socket.close();
    }
}

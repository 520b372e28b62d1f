/*
 * Creates every socket from a TLS context set up in the constructor with no key managers, so no
 * client certificate is offered.
 */
package plugin.login;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache socket factory whose sockets come from its own TLS context, which checks server chains
 * against the trust store passed in (a null store: the platform's trusted CAs).
 */
final class TrustingSSLSocketFactory extends SSLSocketFactory {

    /**
     * Field initialisers run after super returns and before the constructor body, so the context
     * exists when the trust managers are installed.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustingSSLSocketFactory(final KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // A port of -1, meaning none was given, becomes 443.
        if (port == -1)
            port = 443;
        // Layers TLS over an already connected socket, such as a tunnel through a proxy.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final boolean isSecure(Socket socket) {
        // Reports every socket as secure, whatever socket is passed.
        return true;
    }
}

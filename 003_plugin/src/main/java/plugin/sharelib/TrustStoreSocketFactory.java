/*
 * Apache HttpClient socket factory whose TLS sockets come from its own SSLContext. That context is
 * set up with trust managers built from the given truststore and with no client keys. The
 * superclass receives the same truststore, and its hostname verifier is applied to every socket
 * layered over a plain one.
 */
package plugin.sharelib;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS socket factory whose context trusts what the given truststore's trust managers accept.
 */
class TrustStoreSocketFactory extends SSLSocketFactory {
    
    /**
     * As a field initialiser it exists before the constructor calls init; if TLS is unavailable,
     * the constructor throws NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustStoreSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // A port of -1 means none was given, so the HTTPS default 443 is used.
        if (port == -1)
            port = 443;
        // Layers TLS over a socket that is already connected; autoClose decides whether closing
        // the TLS socket also closes that one.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The host is checked against the certificate before the socket is returned, and a
        // mismatch throws.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket from the same context, so the connect path also uses the
        // truststore's trust managers.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) {
        // Reports every socket as secure, whatever its type.
        return true;
    }
}

/*
 * Rejects every server certificate chain by always throwing, accepts any client chain and returns
 * null for accepted issuers. A TLS context built on it cannot complete a handshake with any
 * server.
 */
package plugin.login;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class RejectingTrustManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}

/*
 * Wraps the platform's default X509 trust manager and forwards client checks, server checks and
 * issuer queries to it unchanged. The manager is looked up once per instance through a
 * TrustManagerFactory set up with the system certificate store. Any rejection therefore surfaces
 * as the CertificateException the platform itself throws.
 */
package plugin.sharelib;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Passes every check on to the platform's default X509 trust manager.
 */
class PlatformTrustManager implements X509TrustManager {
    /**
     * Built when the instance is created, so a platform with no X509 manager fails at
     * construction.
     */
    private final X509TrustManager defaultManager = defaultTrustManager();

    /**
     * Takes the first X509TrustManager the factory yields; managers of other kinds are skipped.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            // getDefaultAlgorithm names the platform's own algorithm, so the checks match what the
            // system uses elsewhere.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the system's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm or keystore failures are rethrown unchecked, so they escape from the field
            // initialiser when the instance is built.
            throw new IllegalStateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Returning normally means the chain was accepted; a chain that leads to no trusted
        // certificate throws CertificateException.
        defaultManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultManager.getAcceptedIssuers();
    }
}

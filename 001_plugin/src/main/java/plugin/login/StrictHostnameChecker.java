/*
 * Wraps the Apache strict hostname verifier in the javax HostnameVerifier interface, so
 * HttpsURLConnection applies the same strict check.
 */
package plugin.login;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

class StrictHostnameChecker implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}

/*
 * Delegates hostname checks to Apache's browser-compatible verifier, and NetworkClient installs it
 * as the process-wide default for HttpsURLConnection.
 */
package plugin.login;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class CompatHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}

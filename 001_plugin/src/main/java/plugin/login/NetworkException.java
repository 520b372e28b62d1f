/*
 * Signals a failed connection or I/O error during a request.
 */
package plugin.login;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException() {
        super("");
    }
}

/*
 * Signals a connect or socket timeout; its constructors are package-private.
 */
package plugin.login;

public class RequestTimeoutException extends Exception {
    RequestTimeoutException(String message) {
        super(message);
    }

    RequestTimeoutException() {
        super("");
    }
}

/*
 * Thrown by NetworkClient.execute on connect or read timeouts, and only code in this package can
 * construct it.
 */
package plugin.login;

/**
 * 网络超时
 * 
 */
public final class NetworkTimeoutException extends Exception {

    NetworkTimeoutException() {
        super("");
    }

    NetworkTimeoutException(String message) {
        super(message);
    }
}

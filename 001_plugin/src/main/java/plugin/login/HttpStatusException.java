/*
 * Thrown by NetworkClient.execute when a reply has any status other than 200.
 */
package plugin.login;

/**
 * HTTP操作发生非OK请求
 */
public final class HttpStatusException extends Exception {
    public HttpStatusException() {
        super("");
    }

    public HttpStatusException(String message) {
        super(message);
    }
}

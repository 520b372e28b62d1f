/*
 * Signals a non-200 HTTP status raised by HttpClientHelper.execute.
 */
package plugin.login;

public class ServerErrorException extends Exception {
    public ServerErrorException() {
        super("");
    }

    public ServerErrorException(String message) {
        super(message);
    }
}

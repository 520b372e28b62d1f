/*
 * Wraps request failures that are neither timeouts nor HTTP status errors.
 */
package plugin.login;

public final class ApiException extends Exception {
    public ApiException() {
        super("");
    }

    public ApiException(String message) {
        super(message);
    }

}

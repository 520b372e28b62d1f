/*
 * Holds one parsed HTTP result. code starts at -1 and message at "", so callers can test or append
 * to them before any value is set. url and body stay null until set, and a null body marks a
 * failed transport.
 */
package plugin.login;

public class HttpResponseData {
    protected int code = -1;
    protected String message = "";
    protected String url;
    protected String body;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

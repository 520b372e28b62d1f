/*
 * Holds the settings of one outgoing HTTP request (URL, body bytes, method, gzip and cookie use)
 * plus a User-Agent shared by all requests.
 */
package plugin.login;

/**
 * Defaults are isGet false (a POST), gzip off, useCookie on and charset utf-8.
 */
public class UrsHttpRequest {
    /**
     * Shared by every request. While it is null, no User-Agent header is sent.
     */
    public static String userAgent = null;
    /**
     * Charset, method, gzip, useCookie and body have no setters; subclasses and code in
     * plugin.login assign these protected fields directly.
     */
    protected String charset = "utf-8";
    protected boolean isGet = false;
    protected boolean gzip = false;
    protected boolean useCookie = true;

    protected String url;
    protected byte[] body;
    /**
     * Set from a LDHUI_SESS Set-Cookie and sent back as the Cookie header.
     */
    private String cookie;
    private boolean unusedFlag = false;

    public boolean isGzip() {
        return this.gzip;
    }

    public boolean isUseCookie() {
        return this.useCookie;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Returns the same value as getUrl.
     */
    public String getUrlString() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getBody() {
        return this.body;
    }

    public boolean isGet() {
        return this.isGet;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }
}

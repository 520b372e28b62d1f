/*
 * Describes one HTTP request for NetworkClient.execute: the URL, an optional form body, the method
 * flag, and the gzip and cookie flags. The static userAgent is shared by every request. execute
 * may overwrite the cookie with one taken from a 200 reply, so reusing the same request object
 * carries that cookie forward.
 */
package plugin.login;

public class ApiRequest {

    public static String userAgent = null;
    /**
     * 访问URL地址
     */
    protected String url;
    /**
     * HTTP请求体
     */
    protected byte[] body;
    private String cookie;
    /**
     * 服务器编码
     */
    protected String charset = "utf-8";
    /**
     * 请求方式标记：为true时发送GET请求，否则发送POST请求
     */
    protected boolean get = false;
    /**
     * 是否接受gzip压缩的响应
     */
    protected boolean gzip = false;
    /**
     * 是否设置User-Agent、Accept-Encoding及Cookie请求头
     */
    protected boolean cookieEnabled = true;

    private boolean ready = false;

    public final void setUrl(String url) {
        this.url = url;
    }

    public final boolean isGzip() {
        return gzip;
    }

    public final void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public final boolean isCookieEnabled() {
        return cookieEnabled;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public final boolean isGet() {
        return get;
    }

    public final String getCookie() {
        return cookie;
    }
}

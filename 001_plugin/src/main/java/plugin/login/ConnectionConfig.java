/*
 * Holds a connection's URL, label and current proxy. NetworkClient reads the proxy from here,
 * through NetworkConfig, when it builds its HTTP client.
 */
package plugin.login;

public final class ConnectionConfig {
    private String url;
    private String label;

    /**
     * 当前使用的代理
     */
    private ProxyConfig proxy;

    public final ProxyConfig getProxy() {
        return this.proxy;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setProxy(ProxyConfig proxy) {
        this.proxy = proxy;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}

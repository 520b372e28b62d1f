/*
 * Holds the mobile APN's name, session id and proxy as DeviceInfo.init fills them in; every field
 * starts out null.
 */
package plugin.login;

/**
 * Plain value holder. The session id has a setter but no getter.
 */
public class ApnInfo {
    private String sessionId;
    /**
     * Null until a proxy is set; DeviceInfo.isWapNetwork checks for that.
     */
    private ProxyAddress proxy;
    private String name;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ProxyAddress getProxy() {
        return this.proxy;
    }

    public void setProxy(ProxyAddress proxy) {
        this.proxy = proxy;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

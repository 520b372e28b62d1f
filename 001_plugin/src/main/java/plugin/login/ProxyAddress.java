/*
 * Holds a proxy host and an optional port. getPort falls back to 80 when no port was given or it
 * could not be parsed. For example, "8080" gives 8080, and "abc" or "" gives 80.
 */
package plugin.login;

public class ProxyAddress {
    private String host;
    private Integer port;

    public ProxyAddress() {
        port = null;
    }

    public ProxyAddress(String host, int port) {
        this.port = null;
        this.host = host;
        this.port = Integer.valueOf(port);
    }

    public ProxyAddress(String host, String port) {
        this.port = null;
        this.host = host;
        if (!StringUtils.isEmpty(port)) {
            try {
                // A port that cannot be parsed is ignored and leaves the field null.
                this.port = Integer.parseInt(port);
            } catch (Exception e) {
            }
        }
    }

    public String getHost() {
        return this.host;
    }

    public Integer getPort() {
        return this.port != null ? this.port : Integer.valueOf(80);
    }
}

/*
 * Splits a host string at colons into a host and an optional integer port, and toHostString joins
 * them again.
 */
package plugin.login;

/**
 * 服务器地址
 *
 */
public class ServerAddress {
    private String host;
    private Integer port = null;

    public ServerAddress() {
    }

    public ServerAddress(String s) {
        // Only the first two parts count, and a non-numeric port is ignored: "h:abc" gives "h",
        // while "h:80" stays "h:80".
        String[] parts = s.split(":");
        host = parts[0];
        if (parts.length > 1) {
            try {
                port = Integer.parseInt(parts[1]);
            } catch (Exception ignore) {

            }

        }
    }

    public String toHostString() {
        if (host == null) return null;
        if (port == null) return host;
        return host + ":" + port;
    }

}

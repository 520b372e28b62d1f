/*
 * Describes a proxy host and port for NetworkClient's client.
 */
package plugin.login;

/**
 * 代理服务器配置
 */
public final class ProxyConfig {
    /**
     * 端口
     */
    private Integer port = null;
    private String host;

    public ProxyConfig() {
    }

    public ProxyConfig(String host) {
        this.host = host;
        this.port = 80;
    }

    /**
     * 构造函数（解析服务器地址和端口）
     * 
     * @param host 服务器地址
     * @param port 端口号
     */
    public ProxyConfig(String host, String port) {
        // An empty or unparseable port, such as "abc", leaves port null, so getPort reports 80,
        // while "8080" gives 8080.
        this.host = host;
        if (!StringUtils.isEmpty(port)) {
            try {
                this.port = Integer.parseInt(port);
            } catch (Exception e) {
            }
        }
    }

    public final String getHost() {
        return this.host;
    }

    public final Integer getPort() {
        // A null port defaults to 80, matching the host-only constructor.
        return this.port != null ? this.port : Integer.valueOf(80);
    }
}

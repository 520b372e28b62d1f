/*
 * Splits an address at the first slash and then at the first colon. "api.host:8080/v1" gives
 * address "api.host", port 8080 and path "/v1", and getUrl rebuilds the same text.
 */
package com.sydator.happybuy.types;

/**
 * 服务器地址：host[:port][/prefix]，不带协议头
 */
public class Server {
    private String address;
    private Integer port;
    private String path = "";

    public Server(String url) {
        int slash = url.indexOf('/');
        String hostPort = slash < 0 ? url : url.substring(0, slash);
        if (slash >= 0) {
            path = url.substring(slash);
        }
        int colon = hostPort.indexOf(':');
        address = colon < 0 ? hostPort : hostPort.substring(0, colon);
        // A non-numeric port throws NumberFormatException from the constructor; with no colon, the
        // port stays null.
        port = colon < 0 ? null : Integer.valueOf(hostPort.substring(colon + 1));
    }

    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }

    public String getUrl() {
        return address + (port == null ? "" : ":" + port) + path;
    }
}

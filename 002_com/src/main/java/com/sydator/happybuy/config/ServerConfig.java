/*
 * Hands out one shared instance whose getters read JVM system properties on every call, so a
 * property changed at runtime shows up on the next call. Each server getter builds a new Server
 * from the property, or from a fixed default when the property is unset. Test mode is on only when
 * the property reads "true", in any letter case.
 */
package com.sydator.happybuy.config;

import com.sydator.happybuy.types.Server;

/**
 * 服务器配置：地址取自系统属性 happybuy.api.server / happybuy.epay.server / happybuy.game.server
 * (host[:port][/prefix])，测试模式取自 happybuy.test.mode
 */
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    public boolean isTestMode() {
        return Boolean.getBoolean("happybuy.test.mode");
    }

    public Server getApiServer() {
        return new Server(System.getProperty("happybuy.api.server", "api.example"));
    }

    public Server getEpayServer() {
        return new Server(System.getProperty("happybuy.epay.server", "epay.example"));
    }

    public Server getGameServer() {
        return new Server(System.getProperty("happybuy.game.server", "game.example"));
    }
}

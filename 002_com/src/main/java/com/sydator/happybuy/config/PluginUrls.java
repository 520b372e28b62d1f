/*
 * Each address comes from a system property. Only when the property is unset is it built as an
 * http address on the game server's host, with a fixed page name for each config.
 */
package com.sydator.happybuy.config;

/**
 * 插件配置和UIBus配置的地址：系统属性 happybuy.plugin.config.url / happybuy.uibus.config.url，
 * 默认在 game 服务器上
 */
public class PluginUrls {

    public static String getPluginCfgUrl() {
        return System.getProperty("happybuy.plugin.config.url",
                "http://" + ServerConfig.getInstance().getGameServer().getUrl() + "/plugin_config.html");
    }

    public static String getUibusConfigUrl() {
        return System.getProperty("happybuy.uibus.config.url",
                "http://" + ServerConfig.getInstance().getGameServer().getUrl() + "/uibus_config.html");
    }
}

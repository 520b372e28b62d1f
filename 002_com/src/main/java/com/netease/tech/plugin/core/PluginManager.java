package com.netease.tech.plugin.core;

/**
 * Another name for {@link com.netease.tech.plugin.loader.PluginLoader}.
 */
public class PluginManager extends com.netease.tech.plugin.loader.PluginLoader {
}

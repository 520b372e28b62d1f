/*
 * Both methods return plain Objects: getInstance gives the started bundle, or null when loading
 * fails, and fetchService gives the registered service, or null when none is registered.
 */
package com.netease.tech.plugin.framework;

import com.netease.tech.plugin.loader.PluginLoader;

/**
 * Loads plug-ins and finds their services through {@link PluginLoader}.
 */
public class PluginsFactory {

	public static Object getInstance(String name, boolean openMainActivity) {
		return PluginLoader.loadBundle(name, openMainActivity);
	}

	public static Object fetchService(String name) {
		return PluginLoader.getService(name);
	}
}

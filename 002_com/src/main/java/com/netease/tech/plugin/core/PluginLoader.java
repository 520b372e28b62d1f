/*
 * Static shortcuts that forward to the loader package's PluginLoader, so callers here never touch
 * the framework's BundleContext themselves. The bundle-manager service is looked up by its
 * interface name, and getStatus reads a bundle's state through it. The load and start calls
 * discard the returned bundle, except that loadPlugin turns it into a success flag.
 */
package com.netease.tech.plugin.core;

import org.osgi.framework.Bundle;
import org.spark.apkplug.service.BundleManagerService;

/**
 * The plug-in loader as the UI bus and the start-up screens see it; it works through
 * {@link com.netease.tech.plugin.loader.PluginLoader}.
 */
public class PluginLoader {

	public static BundleManagerService getService() {
		// The cast assumes that whatever is registered under this interface name implements it; a
		// null lookup casts to null.
		return (BundleManagerService) getService(BundleManagerService.class.getName());
	}

	public static BundleManagerService getBundleManagerService() {
		return getService();
	}

	public static Object getService(String name) {
		return com.netease.tech.plugin.loader.PluginLoader.getService(name);
	}

	/**
	 * The bundle's state in the bundle manager, 0 when it knows no such plug-in.
	 */
	public static int getStatus(String name) {
		Bundle bundle = getService().getBundleInfo(name);
		return bundle == null ? 0 : bundle.getState();
	}

	public static boolean loadPlugin(String name, boolean openMainActivity) {
		// A false result covers both a framework that is not running yet and a load or start that
		// threw, since the loader returns null in both cases.
		return com.netease.tech.plugin.loader.PluginLoader.loadBundle(name, openMainActivity) != null;
	}

	public static void startPlugin(String name, boolean openMainActivity) {
		// Runs the same load, start and optional activity launch as loadPlugin, with no extras,
		// and the bundle it returns is ignored.
		com.netease.tech.plugin.loader.PluginLoader.launchBundle(name, openMainActivity, null);
	}

	/**
	 * The plug-ins ship with the app, so there is no remote plug-in list to fetch from url.
	 */
	public static void refreshPluginConfig(String url) {
	}
}

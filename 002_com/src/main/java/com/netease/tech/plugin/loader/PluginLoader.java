/*
 * Every call fetches the framework's system bundle context again instead of holding on to it. A
 * service is found in two steps, first its reference by name and then the object. Plug-ins are
 * loaded, started if they are not already active, and optionally shown through launchBundle, which
 * the three load-style aliases call with no extras. Opening a main activity needs the
 * start-activity service to be registered.
 */
package com.netease.tech.plugin.loader;

import android.content.Intent;
import android.text.TextUtils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.service.StartActivityService;

/**
 * The host's way into the plug-in framework's system BundleContext: services by interface name,
 * plug-ins (bundles) by name.
 */
public class PluginLoader {

	static BundleContext getContext() {
		// Requires the framework to exist: launchBundle checks for it before calling here, but
		// getService does not.
		return FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
	}

	/**
	 * The service registered under that name, or null.
	 */
	public static Object getService(String name) {
		BundleContext bc = getContext();
		ServiceReference ref = bc.getServiceReference(name);
		// A missing reference returns null instead of asking the context for a service.
		return ref == null ? null : bc.getService(ref);
	}

	public static Object getPlugin(String name) {
		return getService(name);
	}

	public static Bundle loadBundle(String name, boolean openMainActivity) {
		return launchBundle(name, openMainActivity, null);
	}

	public static Bundle loadPlugin(String name, boolean openMainActivity) {
		return launchBundle(name, openMainActivity, null);
	}

	public static Bundle getBundle(String name, boolean openMainActivity) {
		return launchBundle(name, openMainActivity, null);
	}

	/**
	 * Loads the plug-in and starts it (so its services are registered); with openMainActivity its
	 * main activity, if it has one, is also opened with the extras. null when it cannot be loaded,
	 * as before the framework runs.
	 */
	public static Bundle launchBundle(String name, boolean openMainActivity, android.os.Bundle extras) {
		if (FrameworkFactory.getInstance().getFramework() == null) {
			return null;
		}
		Bundle bundle;
		try {
			bundle = getContext().loadBundle(name);
			// An active bundle is left as it is. A bundle in any other state is started here, so
			// its services are registered before the caller looks them up.
			if (bundle != null && bundle.getState() != Bundle.ACTIVE) {
				bundle.start();
			}
		} catch (RuntimeException e) {
			// A runtime failure while loading or starting is printed and reported as null, so
			// callers only ever see a bundle or nothing.
			e.printStackTrace();
			return null;
		}
		// Nothing is opened when the bundle declares no main activity, even if openMainActivity is
		// true.
		if (bundle != null && openMainActivity && !TextUtils.isEmpty(bundle.getMainActivity())) {
			Intent intent = new Intent();
			// The plug-in name is used as the package part of the intent's component.
			intent.setClassName(name, bundle.getMainActivity());
			if (extras != null) {
				intent.putExtras(extras);
			}
			((StartActivityService) getService(StartActivityService.class.getName())).StartActivity(name, intent);
		}
		// The bundle is returned whether or not an activity was opened.
		return bundle;
	}
}

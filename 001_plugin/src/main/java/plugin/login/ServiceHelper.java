/*
 * Looks up services and loads bundles through the plugin framework's system bundle context.
 * getService adds a type check to lookupService. loadBundle loads and starts a bundle and can
 * launch its main activity with the given extras.
 */
package plugin.login;

import android.content.Intent;
import android.text.TextUtils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.service.StartActivityService;

public class ServiceHelper {

	public static <T> T getService(Class<T> clazz) {
		Object service = lookupService(clazz.getName());
		if (service == null) {
			return null;
		} else {
			// A service of another type gives null instead of a ClassCastException.
			if (clazz.isAssignableFrom(service.getClass())) {
				return (T) service;
			}
			return null;
		}
	}

	public static Object lookupService(String serviceName) {
		BundleContext bc = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
		ServiceReference ref = bc.getServiceReference(serviceName);
		// With no registered reference for the name, null is returned.
		if (ref == null) {
			return null;
		}
		return bc.getService(ref);
	}

	/**
	 * Loads a bundle.
	 */
	public static Bundle loadBundle(String bundle, boolean startIfNeeded) {
		return loadBundle(bundle, startIfNeeded, null);
	}

	public static Bundle loadBundle(String bundle, boolean startIfNeeded, android.os.Bundle parameters) {
		BundleContext bc = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
		Bundle pluginBundle;
		try {
			pluginBundle = bc.loadBundle(bundle);
			// A bundle that is not ACTIVE is started; a RuntimeException while loading or starting
			// returns null.
			if (pluginBundle != null && pluginBundle.getState() != Bundle.ACTIVE) {
				pluginBundle.start();
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			return null;
		}

		// The activity starts only when asked and when the bundle names a main activity; the
		// bundle name serves as the intent's package.
		if (pluginBundle != null && startIfNeeded && !TextUtils.isEmpty(pluginBundle.getMainActivity())) {

			ServiceReference ref = bc.getServiceReference(StartActivityService.class.getName());
			StartActivityService activityService = (StartActivityService) bc.getService(ref);
			Intent intent = new Intent();
			intent.setClassName(bundle, pluginBundle.getMainActivity());
			if (parameters != null) {
				intent.putExtras(parameters);
			}
			activityService.StartActivity(bundle, intent);
			// Releases the StartActivityService reference once the start has been requested.
			bc.ungetService(ref);
		}

		return pluginBundle;
	}

}

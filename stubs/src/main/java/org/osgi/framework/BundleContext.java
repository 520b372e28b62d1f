// Stand-in for apkplug's org.osgi.framework variant: a bundle's view of the shared service registry and bundle table.
package org.osgi.framework;

import android.content.Context;

import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BundleContext {
	final Context apkContext;
	final List<ServiceReference> registry;
	final Map<String, Bundle> bundles;

	/** The system context: a new registry over the given bundle table. */
	public BundleContext(Context apkContext, Map<String, Bundle> bundles) {
		this(apkContext, new CopyOnWriteArrayList<ServiceReference>(), bundles);
	}

	BundleContext(Context apkContext, List<ServiceReference> registry, Map<String, Bundle> bundles) {
		this.apkContext = apkContext;
		this.registry = registry;
		this.bundles = bundles;
	}

	/**
	 * The props are ignored here, unlike OSGi, which keeps them on the registration for ranking
	 * and filtered lookups.
	 */
	public ServiceRegistration registerService(String clazz, Object service, Dictionary props) {
		final ServiceReference ref = new ServiceReference(clazz, service, this);
		registry.add(ref);
		// Unregistering twice does nothing here, while OSGi throws IllegalStateException.
		return () -> registry.remove(ref);
	}

	/** The first service registered under that name, or null. */
	public ServiceReference getServiceReference(String clazz) {
		for (ServiceReference ref : registry) {
			if (ref.name.equals(clazz)) {
				return ref;
			}
		}
		return null;
	}

	public Object getService(ServiceReference ref) {
		return ref == null ? null : ref.service;
	}

	public boolean ungetService(ServiceReference ref) {
		return ref != null;
	}

	/** The bundle the app ships under that name (this call does not start it), or null. */
	public Bundle loadBundle(String name) {
		return bundles.get(name);
	}

	public Context getAPKContext() {
		return apkContext;
	}
}

// Stand-in for apkplug's org.osgi.framework variant: a service found in the registry.
package org.osgi.framework;

/**
 * Unlike OSGi's reference, this one offers no getProperty or getBundle.
 */
public class ServiceReference {
	final String name;
	final Object service;
	final BundleContext owner;

	ServiceReference(String name, Object service, BundleContext owner) {
		this.name = name;
		this.service = service;
		this.owner = owner;
	}
}

// Stand-in for apkplug's org.osgi.framework variant: handle of a registered service.
package org.osgi.framework;

/**
 * This stub lacks OSGi's getReference and setProperties.
 */
public interface ServiceRegistration {
	void unregister();
}

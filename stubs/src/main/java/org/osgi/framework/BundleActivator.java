// Stand-in for apkplug's org.osgi.framework variant: a plug-in's start-up class.
package org.osgi.framework;

public interface BundleActivator {
	void start(BundleContext context) throws Exception;

	void stop(BundleContext context) throws Exception;
}

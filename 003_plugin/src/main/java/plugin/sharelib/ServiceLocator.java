/*
 * Looks up an OSGi service by name in the apkplug framework's system bundle context, and returns
 * null when no service is registered under that name.
 */
package plugin.sharelib;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;

public class ServiceLocator {

	public static Object getService(String serviceName) {
		BundleContext systemBundleContext = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
		ServiceReference reference = systemBundleContext.getServiceReference(serviceName);
        if (reference != null) {
            return systemBundleContext.getService(reference);
        }
        return null;
    }
}

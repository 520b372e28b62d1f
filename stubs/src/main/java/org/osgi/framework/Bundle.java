// Stand-in for apkplug's org.osgi.framework variant: a plug-in the app ships; start() runs its activator.
package org.osgi.framework;

public class Bundle {
	public static final int RESOLVED = 4;
	/** The state the plug-ins' code checks for "already started". */
	public static final int ACTIVE = 16;

	final String name;
	final String activatorClass;
	final BundleContext context;
	BundleActivator activator;
	int state = RESOLVED;

	public Bundle(String name, String activatorClass, BundleContext system) {
		this.name = name;
		this.activatorClass = activatorClass;
		this.context = new BundleContext(system.apkContext, system.registry, system.bundles);
	}

	/**
	 * Failures surface as RuntimeException, unlike OSGi, whose start and stop declare
	 * BundleException.
	 */
	public synchronized void start() {
		if (state == ACTIVE) {
			return;
		}
		try {
			if (activatorClass != null) {
				activator = (BundleActivator) Class.forName(activatorClass).newInstance();
				activator.start(context);
			}
		} catch (Exception e) {
			throw new RuntimeException("Bundle " + name + " failed to start", e);
		}
		state = ACTIVE;
	}

	public synchronized void stop() {
		if (state != ACTIVE) {
			return;
		}
		state = RESOLVED;
		try {
			if (activator != null) {
				activator.stop(context);
			}
		} catch (Exception e) {
			throw new RuntimeException("Bundle " + name + " failed to stop", e);
		} finally {
			activator = null;
			for (ServiceReference ref : context.registry) {
				if (ref.owner == context) {
					context.registry.remove(ref);
				}
			}
		}
	}

	public BundleContext getBundleContext() {
		return context;
	}

	public int getState() {
		return state;
	}

	public String getSymbolicName() {
		return name;
	}

	/** The screen a launch opens (null: none; only the feedback stand-in has one here). */
	public String mainActivity;

	public String getMainActivity() {
		return mainActivity;
	}
}

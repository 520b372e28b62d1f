// Stand-in for the apkplug plug-in framework: starts and stops the one framework instance.
package org.spark.apkplug.framework;

import android.content.Context;

import java.util.Map;

public class FrameworkFactory {
	private static final FrameworkFactory INSTANCE = new FrameworkFactory();
	private FrameworkInstance framework;

	public static FrameworkFactory getInstance() {
		return INSTANCE;
	}

	public synchronized FrameworkInstance start(Context context, Map<String, Object> properties) {
		framework = new FrameworkInstance(context);
		return framework;
	}

	public synchronized FrameworkInstance getFramework() {
		return framework;
	}

	public synchronized void stop() {
		if (framework != null) {
			framework.stop();
		}
	}
}

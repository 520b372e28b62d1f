// Stand-in for the apkplug plug-in framework: the bundle table, the system registry and the framework's own services.
package org.spark.apkplug.framework;

import android.content.Context;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

import java.util.LinkedHashMap;
import java.util.Map;

public class FrameworkInstance {
	/** Bundle name -> activator class (null: nothing to start)[, main activity], in start-up order. */
	static final String[][] BUNDLES = {
			{"com.netease.plugin.login", "com.netease.plugin.login.bundle.PluginServices"},
			{"com.netease.plugin.sharelib", "com.netease.plugin.sharelib.bundle.PluginServices"},
			{"com.netease.plugin.webcontainer", "stubs.plugins.WebContainerPlugin"},
			{"com.netease.plugin.luckybuy", "stubs.plugins.LuckyBuyPlugin"},
			{"com.netease.plugin.circle", "stubs.plugins.CirclePlugin"},
			{"com.netease.plugin.datacollection", "stubs.plugins.DataCollectionPlugin"},
			{"com.netease.plugin.androiddebugger", null},
			{"com.common.ntesfeedback", "stubs.plugins.FeedbackPlugin", "stubs.plugins.FeedbackPlugin$FeedbackActivity"},
			{"com.netease.pluginremotecommand", "stubs.plugins.RemoteCommandPlugin"},
	};

	final Map<String, Bundle> bundles = new LinkedHashMap<String, Bundle>();
	final BundleContext systemContext;

	FrameworkInstance(Context context) {
		systemContext = new BundleContext(context, bundles);
		for (String[] b : BUNDLES) {
			Bundle bundle = new Bundle(b[0], b[1], systemContext);
			bundle.mainActivity = b.length > 2 ? b[2] : null;
			bundles.put(b[0], bundle);
		}
		systemContext.registerService(StartActivityService.class.getName(), new StartActivityService(context), null);
		systemContext.registerService(BundleManagerService.class.getName(),
				new BundleManagerService(systemContext, bundles.keySet()), null);
	}

	public void setLogEnabled(boolean enabled) {
	}

	public BundleContext getSystemBundleContext() {
		return systemContext;
	}

	void stop() {
		for (Bundle bundle : bundles.values()) {
			bundle.stop();
		}
	}
}

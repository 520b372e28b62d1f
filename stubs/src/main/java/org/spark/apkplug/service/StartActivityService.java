// Stand-in for the apkplug plug-in framework: starts a plug-in's activity inside the app.
package org.spark.apkplug.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class StartActivityService {
	final Context context;

	public StartActivityService(Context context) {
		this.context = context;
	}

	/** The intent names the bundle as package; all plug-ins run in the app's own package here. */
	public void StartActivity(String bundleName, Intent intent) {
		if (intent.getComponent() != null) {
			intent.setClassName(context, intent.getComponent().getClassName());
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

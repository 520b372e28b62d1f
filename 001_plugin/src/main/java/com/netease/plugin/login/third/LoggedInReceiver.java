/*
 * Receiver that closes the third-party login fragment's dialog when a LOGGED_IN broadcast arrives.
 * register and unregister both use the plugin's APK context, so registration and removal happen on
 * the same context. Failures in either method are swallowed.
 */
package com.netease.plugin.login.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.netease.plugin.login.bundle.PluginServices;

class LoggedInReceiver extends BroadcastReceiver {
	final ThirdPartyLoginFrag fragment;

	LoggedInReceiver(ThirdPartyLoginFrag fragment) {
		this.fragment = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.netease.tech.intent.action.LOGGED_IN".equals(action))
			fragment.dismissDialog();
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.netease.tech.intent.action.LOGGED_IN");
		Context context = PluginServices.getInstance().getBundleContext().getAPKContext();
		try {
			// From Android 13 the receiver is registered as not exported; on older versions
			// senders must hold the app's APP_BROADCAST permission instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
			}
		} catch (Exception e) {
		}
	}

	public void unregister() {
		Context context = PluginServices.getInstance().getBundleContext().getAPKContext();
		try {
			// unregisterReceiver throws if this receiver is not registered, for example when
			// register failed or unregister runs twice; the empty catch turns that into a no-op.
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}
}

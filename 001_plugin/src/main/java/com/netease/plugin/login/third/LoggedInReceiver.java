package com.netease.plugin.login.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.netease.plugin.login.bundle.PluginServices;

/**
 * Dismisses the fragment's dialog when a LOGGED_IN broadcast arrives.
 */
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

	/**
	 * Registers on the plugin APK context, so unregister must use the same context. Any exception
	 * is swallowed.
	 */
	public void register() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.netease.tech.intent.action.LOGGED_IN");
		Context localContext = PluginServices.getInstance().getBundleContext().getAPKContext();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				localContext.registerReceiver(this, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				localContext.registerReceiver(this, localIntentFilter, localContext.getPackageName() + ".permission.APP_BROADCAST", null);
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Exceptions are swallowed, so calling this twice or before register has no effect.
	 */
	public void unregister() {
		Context localContext = PluginServices.getInstance().getBundleContext().getAPKContext();
		try {
			localContext.unregisterReceiver(this);
		} catch (Exception localException) {
		}
	}
}

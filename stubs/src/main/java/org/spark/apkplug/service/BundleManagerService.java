// Stand-in for the apkplug plug-in framework: starts the plug-ins the app ships; "installing" one starts it (an update restarts it).
package org.spark.apkplug.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import java.util.Collection;

public class BundleManagerService {
	public static final int SUCCESS = 1;
	public static final int DOWNLOAD_ERROR = -1;
	public static final int INSTALL_ERROR = -2;
	public static final int CANCELLED = -3;

	final BundleContext system;
	final Collection<String> names;
	volatile boolean bootCompleted;

	public BundleManagerService(BundleContext system, Collection<String> names) {
		this.system = system;
		this.names = names;
	}

	public void init(Context context, AsyncEventListener listener) {
		for (String name : names) {
			try {
				system.loadBundle(name).start();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		bootCompleted = true;
		listener.onFinish(SUCCESS);
		context.sendBroadcast(new Intent("org.spark.apkplugin.INTENT_ACTION_BOOT_COMPLETED"));
	}

	public boolean isBootCompleted() {
		return bootCompleted;
	}

	public Bundle getBundleInfo(String name) {
		return system.loadBundle(name);
	}

	public Cancelable installRemoteBundlePackage(Bundle bundle, AsyncEventListener listener) {
		Install task = new Install(bundle, listener);
		task.handler.post(task);
		return task;
	}

	class Install implements Runnable, Cancelable {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Bundle bundle;
		final AsyncEventListener listener;
		boolean started;

		Install(Bundle bundle, AsyncEventListener listener) {
			this.bundle = bundle;
			this.listener = listener;
		}

		@Override
		public void run() {
			started = true;
			if (bundle == null) {
				listener.onFinish(DOWNLOAD_ERROR);
				return;
			}
			boolean update = bundle.getState() == Bundle.ACTIVE;
			listener.onProgress(1, 1);
			try {
				if (update) {
					bundle.stop();
				}
				bundle.start();
			} catch (RuntimeException e) {
				e.printStackTrace();
				listener.onFinish(INSTALL_ERROR);
				return;
			}
			listener.onFinish(SUCCESS);
			system.getAPKContext().sendBroadcast(new Intent("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED")
					.putExtra("Bundle-PackageName", bundle.getSymbolicName()).putExtra("update", update));
		}

		@Override
		public void cancel() {
			if (!started) {
				handler.removeCallbacks(this);
				listener.onFinish(CANCELLED);
			}
		}
	}
}

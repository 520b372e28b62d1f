/*
 * A single shared monitor whose activity start and stop methods take a class name, method
 * signature, trace object and activity, and return without using any of them.
 */
package com.netease.mam.agent.android.background;

import android.app.Activity;

/**
 * Activity start/stop hooks woven into activities. They feed only a started MAM agent, and this
 * app starts none, so they do nothing.
 */
public class ApplicationStateMonitor {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

	public static ApplicationStateMonitor getInstance() {
		return instance;
	}

	public void activityStarted(String className, String methodSignature, Object trace, Activity activity) {
	}

	public void activityStopped(String className, String methodSignature, Object trace, Activity activity) {
	}
}

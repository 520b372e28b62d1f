/*
 * Tracks activities for the whole app once LifecycleRegistrar registers it. Starts and stops keep
 * HappyBuy.activityCount as a running count of started activities, and every stop notifies the
 * app. Each resume makes that activity the current context in AppState and pushes it onto
 * ActivityPathTracker. The remaining callbacks only log.
 */
package com.sydator.happybuy.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sydator.happybuy.utils.ActivityPathTracker;
import com.sydator.happybuy.utils.LogUtils;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

	final LifecycleRegistrar registrar;
	
	ActivityLifecycleListener(LifecycleRegistrar r) {
		this.registrar = r;
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityStopped");
		// The count is lowered before onAppStop is called, so at that point it already leaves out
		// this activity; when the last started activity stops, the count goes from 1 to 0.
		HappyBuy.activityCount.decrementAndGet();
		registrar.app.onAppStop();
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityStarted");
		HappyBuy.activityCount.addAndGet(1);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivitySaveInstanceState");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityResumed");
		registrar.app.onAppResume(activity);
		// Code that reads AppState's context, such as the push receivers, gets the most recently
		// resumed activity.
		AppState.getInstance().setContext(activity);
		ActivityPathTracker.getInstance().push(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityPaused");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityDestroyed");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtils.debug("lifecycle",activity.toString() + "--onActivityCreated");
	}

}

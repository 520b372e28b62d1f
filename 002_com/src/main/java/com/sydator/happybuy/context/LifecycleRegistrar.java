/*
 * Takes the app from AppState at construction, so AppState must already hold it; registerLifecycle
 * then hooks an ActivityLifecycleListener onto that app.
 */
package com.sydator.happybuy.context;

import android.annotation.SuppressLint;

/**
 * 生命周期注册器，向Android OS注册应用的生命周期回调
 *
 */
public class LifecycleRegistrar {

	HappyBuy app;

	public LifecycleRegistrar() {
		app = AppState.getInstance().getApp();
	}
	
	@SuppressLint("NewApi")
	public void registerLifecycle() {
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
	}
}

/*
 * Listens for the plugin loader's asynchronous load. When loading finishes, it registers the JS
 * plugins, configures the login callback and loads the app's patches, in that order, after showing
 * a toast in test mode. The finish code is ignored.
 */
package com.sydator.happybuy.context;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.login.LoginCallbackHandler;
import com.sydator.happybuy.utils.ToastUtils;
import com.sydator.happybuy.utils.jsbridge.JSPluginRegistry;

import org.spark.apkplug.service.AsyncEventListener;

class PluginLoadListener implements AsyncEventListener {

	HappyBuy app;
	
	PluginLoadListener(HappyBuy app) {
		this.app = app;
	}
	
	@Override
	public void onProgress(int total, int progress) {
	}

	@Override
	public void onFinish(int code) {
		if (ServerConfig.getInstance().isTestMode()) {
			ToastUtils.show(app.getApplicationContext(), "插件加载完毕");
		}
		JSPluginRegistry.registerAll();
		LoginCallbackHandler.configureUrsLogin();
		app.loadPatches();
	}

}

/*
 * The bundle framework calls start when the share plug-in starts. start registers the single
 * ShareServiceImpl instance under the ShareService interface name, so lookups of that name all get
 * the same object. It also points the image file cache at the plug-in's cache directory.
 */
package com.netease.plugin.sharelib.bundle;

import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import plugin.sharelib.ImageFileCache;

/**
 * Start-up class of the share plug-in: makes ShareService known to the framework.
 */
public class PluginServices implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		// The properties argument is null, so the service is registered with no extra properties.
		context.registerService(ShareService.class.getName(), ShareServiceImpl.getInstance(), null);
		// A trailing slash is added, so the stored cache dir string always ends with a separator.
		ImageFileCache.setCacheDir(context.getAPKContext().getCacheDir().getPath() + "/");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}
}

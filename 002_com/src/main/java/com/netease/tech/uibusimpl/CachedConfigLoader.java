/*
 * A Runnable that reads a routing config saved in the app's files directory, parses it and
 * installs it by writing the service's config field directly.
 */
package com.netease.tech.uibusimpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.netease.tech.plugin.core.AppUtils;

class CachedConfigLoader implements Runnable {
	final UIBusServiceImpl service;
	CachedConfigLoader(UIBusServiceImpl service) {
		this.service = service;
	}
	@Override
	public void run() {
		File configFile = new File(service.context.getFilesDir(), "uiconfig.data");
		// With no saved file there is nothing to install, and the service's current config stays.
		if (!configFile.exists())
			return;
		try {
			InputStream inStream = new FileInputStream(configFile);
			// Text that is not valid JSON parses to null and is ignored below.
			OnlineConfig onlineConfig = OnlineConfig.parse(AppUtils.readString(inStream));
			inStream.close();
			// A config downloaded meanwhile wins unless the cached one is newer.
			if (onlineConfig != null && (service.config == null || onlineConfig.version > service.config.version))
				service.config = onlineConfig;
		} catch (IOException e) {
			// A read failure is only printed, and the service keeps whatever config it already
			// had.
			e.printStackTrace();
		}
	}
}

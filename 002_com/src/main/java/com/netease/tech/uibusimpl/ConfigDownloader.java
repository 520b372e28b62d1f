/*
 * Runs on a background thread to fetch the online UI config from a URL and parse it. The config is
 * saved and used only when the service has none yet or the new one has a higher version. In that
 * case the raw text goes to uiconfig.data in the app's files directory and replaces the service's
 * config. Any network, file or runtime failure is printed and leaves the current config unchanged.
 */
package com.netease.tech.uibusimpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import com.netease.tech.plugin.core.AppUtils;

class ConfigDownloader implements Runnable {
	final UIBusServiceImpl service;
	final String url;
	ConfigDownloader(UIBusServiceImpl service, String url) {
		this.service = service;
		this.url = url;
	}
	@Override
	public void run() {
		try {
			URL urlObject = new URL(url);
			URLConnection connection = urlObject.openConnection();
			connection.setConnectTimeout(20 * 1000);
			InputStream inStream = connection.getInputStream();
			String result = AppUtils.readString(inStream);
			// The bytes are taken from the downloaded text itself, so the file holds exactly what
			// was fetched, encoded as UTF-8.
			byte[] data = result.getBytes("utf-8");
			inStream.close();
			OnlineConfig onlineConfig = OnlineConfig.parse(result);
			// Equal versions are not saved, so downloading the same config again leaves both the
			// file and the service untouched.
			if (onlineConfig != null && (service.config == null || onlineConfig.version > service.config.version)) {
				File configFile = new File(service.context.getFilesDir(), "uiconfig.data");
				final FileOutputStream outputStream = new FileOutputStream(configFile);
				outputStream.write(data);
				outputStream.close();
				service.config = onlineConfig;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}

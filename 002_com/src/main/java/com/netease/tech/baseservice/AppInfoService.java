/*
 * Read-only queries for the app's product, version, version code, channel, user agent, API level
 * and test mode.
 */
package com.netease.tech.baseservice;

public interface AppInfoService {
	String getProduct();

	String getVersion();

	String getVersionCode();

	String getChannel();

	String getUserAgent();

	int getAPILevel();

	boolean isTest();
}

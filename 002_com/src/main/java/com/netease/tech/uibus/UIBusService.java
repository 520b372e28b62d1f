/*
 * A UI router that can also register other routers, with an optional priority, unregister them,
 * and refresh its configuration from a URL.
 */
package com.netease.tech.uibus;

public interface UIBusService extends UIRouter {
	void refreshOnlineConfig(String url);

	void register(UIRouter router);

	void register(UIRouter router, int priority);

	void unregister(UIRouter router);
}

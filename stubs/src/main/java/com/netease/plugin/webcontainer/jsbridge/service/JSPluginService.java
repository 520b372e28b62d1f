// Stand-in for the web container plug-in (not in this tree): registry of the JS bridge plug-ins.
package com.netease.plugin.webcontainer.jsbridge.service;

import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;

public interface JSPluginService {
	void addJSPlugin(String name, LDJSPlugin plugin);

	void addJsMapping(String pluginName, String action, String jsName, boolean hasCallback, boolean async);
}

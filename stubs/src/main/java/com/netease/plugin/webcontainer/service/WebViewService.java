// Stand-in for the web container plug-in (not in this tree): its page service.
package com.netease.plugin.webcontainer.service;

public interface WebViewService {
	/** The listener watches the next page the container opens. */
	void setWebViewEventListener(WebViewEventListener listener);
}

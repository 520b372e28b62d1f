// Stand-in for the web container plug-in (not in this tree): sets up a host WebView with the JS bridge.
package com.netease.plugin.webcontainer.service;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebViewWrapperService {
	void installJsBridge(Activity activity, WebView webView, WebViewClient client, WebChromeClient chromeClient);
}

// Stand-in for the web container plug-in (not in this tree): answers a JS bridge call by calling the page's callback.
package com.netease.plugin.webcontainer.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

public class LDJSCallbackContext {
	final WebView webView;
	final String callback;

	public LDJSCallbackContext(WebView webView, String callback) {
		this.webView = webView;
		this.callback = callback;
	}

	public void success(final JSONObject result) {
		if (!TextUtils.isEmpty(callback)) {
			webView.post(() -> webView.loadUrl("javascript:" + callback + "(" + result + ");"));
		}
	}
}

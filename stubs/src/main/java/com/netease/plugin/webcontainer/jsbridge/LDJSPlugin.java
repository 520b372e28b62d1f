// Stand-in for the web container plug-in (not in this tree): base of a JS bridge plug-in.
package com.netease.plugin.webcontainer.jsbridge;

import android.webkit.WebView;

import org.json.JSONException;

public class LDJSPlugin {
	/** The WebView the current call came from. */
	public WebView webView;

	/** Returns whether the action was handled; the base handles none. */
	public boolean execute(String action, LDJSParams params, LDJSCallbackContext callbackContext) throws JSONException {
		return false;
	}
}

// Stand-in for the web container plug-in (not in this tree): events of the page screen it opens.
package com.netease.plugin.webcontainer.service;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public interface WebViewEventListener {
	void onActivityCreate(TextView title, Button option, WebView webView);

	void onPageStarted(TextView title, Button option, WebView webView, String url);

	void onPageFinished(TextView title, Button option, WebView webView, String url);

	void onActivityDestroy();
}

/*
 * A web-container event listener whose four callbacks, for activity creation, page start, page
 * finish and destruction, take no action. The title, option button and web view are left
 * untouched.
 */
package com.sydator.happybuy.activities;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.netease.plugin.webcontainer.service.WebViewEventListener;

/**
 * Installed by MoreActivity.openWebPage; the pages it opens need no reaction to their events.
 */
class WebEventListener implements WebViewEventListener {

	WebEventListener(MoreActivity activity) {
	}

	@Override
	public void onActivityCreate(TextView title, Button option, WebView webView) {
	}

	@Override
	public void onPageStarted(TextView title, Button option, WebView webView, String url) {
	}

	@Override
	public void onPageFinished(TextView title, Button option, WebView webView, String url) {
	}

	@Override
	public void onActivityDestroy() {
	}

}

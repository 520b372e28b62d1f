/*
 * Watches the QQ web login page opened by QqLogin. When a finished page URL contains "result", it
 * becomes a QQ_WAP_LOGIN broadcast carrying the text after "result=". When it contains
 * "errorType", failure is reported to the login listener and a toast is shown. In both cases the
 * hosting activity is closed. If the page is destroyed before either kind of URL is seen,
 * onActivityDestroy reports failure.
 */
package com.netease.plugin.login.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.webcontainer.service.WebViewEventListener;

class QqWebViewListener implements WebViewEventListener {

	/**
	 * Set once a result or error URL is seen, so closing the page after it does not report a
	 * failure (again).
	 */
	boolean resultReceived;

	public void onPageFinished(TextView title, Button option, WebView webView, String url) {
		if (!TextUtils.isEmpty(url)) {
			// "result" is checked before "errorType", so a URL containing both is handled as a
			// result.
			if (url.contains("result")) {
				resultReceived = true;
				Intent intent = new Intent();
				intent.setAction("com.netease.tech.intent.action.QQ_WAP_LOGIN");
				// Takes everything after the first "result="; for example ".../cb?result=abc&x=1"
				// yields "abc&x=1". If the URL contains "result" but not "result=", indexOf gives
				// -1 and the substring starts at index 6.
				intent.putExtra("result", url.substring(url.indexOf("result=") + 7));
				intent.setPackage(webView.getContext().getPackageName());
				webView.getContext().sendBroadcast(intent);
				if (webView.getContext() instanceof Activity) {
					((Activity) webView.getContext()).finish();
				}
			} else if (url.contains("errorType")) {
				resultReceived = true;
				if (PluginServices.getInstance().getLoginService().getLoginListener() != null) {
					PluginServices.getInstance().getLoginService().getLoginListener().onLoginFailed();
				}
				Toast.makeText(webView.getContext(), "登录失败!", Toast.LENGTH_LONG).show();
				if (webView.getContext() instanceof Activity) {
					((Activity) webView.getContext()).finish();
				}
			}
		}
	}

	public void onActivityCreate(TextView textView, Button option, WebView webView) {
	}

	/**
	 * Runs when the page goes away; resultReceived stops a second failure report after the result
	 * or error branch has already closed the activity.
	 */
	public void onActivityDestroy() {
		if (!resultReceived && PluginServices.getInstance().getLoginService().getLoginListener() != null) {
			PluginServices.getInstance().getLoginService().getLoginListener().onLoginFailed();
		}
	}

	public void onPageStarted(TextView title, Button option, WebView webView, String url) {
	}
}

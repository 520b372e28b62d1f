/*
 * Watches the web-container login page. When a finished URL contains "result", it broadcasts the
 * text after "result=" to this app's own package with the QQ_WAP_LOGIN action and closes the page.
 * A URL with "errorType" reports failure through the login callback, shows a toast and closes the
 * page. Closing the page before either case reports failure when the activity is destroyed.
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

class WebViewLoginListener implements WebViewEventListener {

    /**
     * This is set once a result URL is seen, or an error URL whose failure is reported there.
     * onActivityDestroy reports failure only while it stays false, so closing the page early
     * counts as a failed login.
     */
    boolean loginSucceeded = false;

    @Override
    public void onActivityCreate(TextView tvTitle, Button btnOption, WebView wvContent) {
    }

    @Override
    public void onPageStarted(TextView tvTitle, Button btnOption, WebView wvContent, String url) {
    }

    @Override
    public void onPageFinished(TextView tvTitle, Button btnOption, WebView wvContent, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The "result" test comes first, so a URL that holds both words counts as success.
            if (url.contains("result")) {
                loginSucceeded = true;
                Intent intent = new Intent();
                intent.setAction("com.netease.tech.intent.action.QQ_WAP_LOGIN");
                // For a URL ending in "?result=abc", indexOf finds "result=" and adding its 7
                // characters gives "abc".
                intent.putExtra("result", url.substring(url.indexOf("result=") + 7));
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(wvContent.getContext().getPackageName());
                wvContent.getContext().sendBroadcast(intent);
                // The page is only closed when the WebView's context is an Activity; otherwise it
                // stays open.
                if (wvContent.getContext() instanceof Activity) {
                    Activity activity = (Activity)wvContent.getContext();
                    activity.finish();
                }
            } else if (url.contains("errorType")) {
                // Set here as well, so that onActivityDestroy does not report this same failure a
                // second time.
                loginSucceeded = true;
                if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
                    PluginServices.getInstance().getLoginService().getLoginCallback().onLoginFailed();
                }
                Toast.makeText(wvContent.getContext(), "登录失败!", Toast.LENGTH_LONG).show();
                if (wvContent.getContext() instanceof Activity) {
                    Activity activity = (Activity)wvContent.getContext();
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        // Both outcome branches set the flag, so destroy reports failure only when the page closed
        // without either.
        if(!loginSucceeded) {
            if (PluginServices.getInstance().getLoginService().getLoginCallback() != null) {
                PluginServices.getInstance().getLoginService().getLoginCallback().onLoginFailed();
            }
        }
    }
}

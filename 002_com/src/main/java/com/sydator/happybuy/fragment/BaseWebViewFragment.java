/*
 * Hosts a WebView page inside a fragment, with a loading bar, a page title and an error view that
 * replaces the page after a failed load. Child views are looked up lazily from the inflated root
 * by the ensure helpers, so any method may run before or after onCreateView and does nothing while
 * the root is absent. ensureWebView installs the plugin's JS bridge with a PageClient and the
 * shared ProgressChromeClient, and these callbacks feed progress, titles and errors back into the
 * fragment's fields. reload is throttled by shouldReload, and the error view's click listener
 * calls reload again.
 */
package com.sydator.happybuy.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.widget.EmptyView;
import com.netease.caipiaohyg.R;
import com.netease.plugin.webcontainer.service.WebViewWrapperService;
import com.netease.tech.plugin.loader.PluginLoader;

import java.util.Stack;

public class BaseWebViewFragment extends Fragment {

    /**
     * Minimum gap in milliseconds between two accepted reloads; see shouldReload.
     */
    private static final long LOAD_URL_DELAY_TIME = 500;

    private ProgressChromeClient chromeClient = new ProgressChromeClient();
    /**
     * Titles reported by the chrome client in arrival order; cleared on every accepted reload.
     */
    private Stack<String> titleHistory = new Stack<String>();

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private EmptyView emptyView;
    private View rootView;
    /**
     * Set by PageClient.onReceivedError and read when the page finishes, to choose between the
     * error view and the page; reset on each accepted reload.
     */
    private boolean hasError = false;
    /**
     * Page address used by reload; set it through setUrl before onCreateView, which loads it
     * immediately via reload.
     */
    private String url;
    /**
     * Fixed title that, when non-empty, wins over any title the page reports.
     */
    private String title;
    /**
     * Time of the last accepted reload in epoch millis; zero at first, so the time check passes on
     * the first try.
     */
    private long lastLoadTime;


    public BaseWebViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root must be stored before reload, since every ensure lookup starts from it.
        rootView = inflater.inflate(R.layout.web_view_fragment, null);
        reload();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ensureWebView()) {
            // WebView.onResume and onPause exist only from Honeycomb on, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        // Tells page scripts the view is going away, through the bridge's event call.
        dispatchJsEvent("onWebViewHidden");
    }

    /**
     * Shows the fixed title if set, otherwise the page title; with both empty the label keeps its
     * current text.
     */
    private void updateTitle(String webViewTitle) {
        if (ensureTitleView()) {
            if (!AppUtils.isEmpty(title)) {
                titleView.setText(title);
            } else if (!AppUtils.isEmpty(webViewTitle)) {
                titleView.setText(webViewTitle);
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Starts a fresh load of url only when the WebView exists and the throttle allows; otherwise
     * the call is dropped silently.
     */
    public void reload() {
        if (ensureWebView() && shouldReload()) {
            // With null, the label only changes when a fixed title is set.
            updateTitle(null);
            hasError = false;
            titleHistory.clear();
            webView.loadUrl(url);
        }
    }

    /**
     * On API 11 to 16 these built-in JavaScript interfaces are removed from the WebView; other
     * versions are left unchanged.
     */
    private void removeJsInterfaces() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Subclasses may return their own client; it is handed to the bridge once, when the WebView is
     * first found.
     */
    protected WebViewClient createWebViewClient() {
        return new PageClient();
    }

    /**
     * Runs mapp.disPatchEvent with the given name in the page through a javascript: URL; nothing
     * is sent while the WebView or the bridge service is missing.
     */
    protected void dispatchJsEvent(String eventName) {
        WebViewWrapperService webViewWrapperService = (WebViewWrapperService)
                PluginLoader.getService(WebViewWrapperService.class.getName());
        if (webView != null && webViewWrapperService != null) {
            String formatJsEvent = "javascript:mapp.disPatchEvent('" + eventName + "');";
            webView.loadUrl(formatJsEvent);
        }
    }


    /**
     * 自定义默认的WebChromeClient
     */
    public class ProgressChromeClient extends WebChromeClient {
        /**
         * Example: progress 40 shows the bar at 40; progress 100 hides it, and a hidden bar is
         * what lets shouldReload accept the next reload.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (ensureProgressBar()) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Every reported title is pushed, repeats included; only reload clears the stack.
            titleHistory.push(title);
            updateTitle(title);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error view is decided only once the load ends, using any error recorded during
            // it.
            updateErrorVisibility();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only marks the failure; the views switch later in onPageFinished.
            hasError = true;
        }
    }

    /**
     * Setup runs once, on the first call after the root exists: long-press handler, interface
     * removal, loading the web container plugin and installing its bridge. Without the bridge
     * service the custom clients are never attached.
     */
    private boolean ensureWebView() {
        if (webView == null && rootView != null) {
            webView = (WebView) rootView.findViewById(R.id.webview);
            webView.setOnLongClickListener(new WebLongClickListener(this));
            removeJsInterfaces();
            PluginLoader.loadBundle("com.netease.plugin.webcontainer", false);
            WebViewWrapperService webViewWrapperService = (WebViewWrapperService) PluginLoader.getService(WebViewWrapperService.class.getName());
            if (webViewWrapperService != null) {
                webViewWrapperService.installJsBridge(getActivity(), webView, createWebViewClient(), chromeClient);
            }
        }
        return webView != null;
    }

    private boolean ensureTitleView() {
        if (titleView == null && rootView != null) {
            // The title label uses an id from the support design library's resources.
            titleView = (TextView) rootView.findViewById(android.support.design.R.id.title);
        }
        return titleView != null;
    }

    private boolean ensureEmptyView() {
        if (emptyView == null && rootView != null) {
            emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
            // Tapping the error view retries through reload, still subject to its throttle.
            emptyView.setOnClickListener(new WebEmptyClickListener(this));
        }
        return emptyView != null;
    }

    private boolean ensureProgressBar() {
        if (progressBar == null && rootView != null) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        }
        return progressBar != null;
    }

    /**
     * Shows exactly one of the error view and the page, based on hasError.
     */
    private void updateErrorVisibility() {
        if (ensureEmptyView()) {
            if (hasError) {
                emptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Accepts a reload only when the progress bar exists and is hidden, which onProgressChanged
     * does at 100, and more than 500 ms have passed since the last accepted one. Example: accepted
     * at t=1000, a call at t=1400 is refused, and one at t=1600 is accepted and records 1600.
     */
    private boolean shouldReload() {
        if (ensureProgressBar() && progressBar.getVisibility() == View.GONE) {
            long currentMillis = System.currentTimeMillis();
            if (currentMillis - lastLoadTime > LOAD_URL_DELAY_TIME) {
                lastLoadTime = currentMillis;
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the web container plug-in (not in this tree): opens http(s) pages in WebViewActivity, keeps the JS bridge plug-ins.
package stubs.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.plugin.webcontainer.jsbridge.LDJSCallbackContext;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;
import com.netease.plugin.webcontainer.service.WebViewEventListener;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.plugin.webcontainer.service.WebViewWrapperService;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebContainerPlugin implements BundleActivator, WebViewService, WebViewWrapperService, JSPluginService, UIRouter {
	static volatile WebContainerPlugin running;

	final Map<String, LDJSPlugin> plugins = new ConcurrentHashMap<String, LDJSPlugin>();
	/** JS name -> {plug-in name, action}. */
	final Map<String, String[]> mappings = new ConcurrentHashMap<String, String[]>();
	Context context;
	UIBusService uiBus;
	WebViewEventListener listener;

	@Override
	public void start(BundleContext bc) {
		context = bc.getAPKContext();
		bc.registerService(WebViewService.class.getName(), this, null);
		bc.registerService(WebViewWrapperService.class.getName(), this, null);
		bc.registerService(JSPluginService.class.getName(), this, null);
		uiBus = (UIBusService) bc.getService(bc.getServiceReference(UIBusService.class.getName()));
		uiBus.register(this, 0);
		running = this;
	}

	@Override
	public void stop(BundleContext bc) {
		uiBus.unregister(this);
		running = null;
	}

	@Override
	public synchronized void setWebViewEventListener(WebViewEventListener listener) {
		this.listener = listener;
	}

	/** The listener belongs to the one page opened next. */
	synchronized WebViewEventListener takeListener() {
		WebViewEventListener l = listener;
		listener = null;
		return l;
	}

	@Override
	public void installJsBridge(Activity activity, WebView webView, WebViewClient client, WebChromeClient chromeClient) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new Bridge(webView), "LDJSBridge");
	}

	@Override
	public void addJSPlugin(String name, LDJSPlugin plugin) {
		plugins.put(name, plugin);
	}

	@Override
	public void addJsMapping(String pluginName, String action, String jsName, boolean hasCallback, boolean async) {
		mappings.put(jsName, new String[] {pluginName, action});
	}

	/** Runs the action on the plug-in registered under that name; false when none takes it. */
	public boolean execute(WebView webView, String pluginName, String action, LDJSParams params,
			LDJSCallbackContext callbackContext) throws JSONException {
		LDJSPlugin plugin = plugins.get(pluginName);
		if (plugin == null) {
			return false;
		}
		plugin.webView = webView;
		return plugin.execute(action, params, callbackContext);
	}

	@Override
	public boolean verifyUri(Uri uri) {
		String scheme = uri == null || uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
		return "http".equals(scheme) || "https".equals(scheme);
	}

	@Override
	public boolean openUri(String url, Bundle extras) {
		return openUri(Uri.parse(url), extras);
	}

	@Override
	public boolean openUri(Uri uri, Bundle extras) {
		Intent intent = new Intent(context, WebViewActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("url", uri.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Called by a page as LDJSBridge.exec(jsName, jsonArgs, callbackFunctionName). */
	class Bridge {
		final WebView webView;

		Bridge(WebView webView) {
			this.webView = webView;
		}

		@JavascriptInterface
		public void exec(String jsName, final String json, final String callback) {
			final String[] target = mappings.get(jsName);
			if (target != null) {
				webView.post(() -> {
					try {
						execute(webView, target[0], target[1], new LDJSParams(new JSONObject(json == null ? "{}" : json)),
								new LDJSCallbackContext(webView, callback));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				});
			}
		}
	}
}

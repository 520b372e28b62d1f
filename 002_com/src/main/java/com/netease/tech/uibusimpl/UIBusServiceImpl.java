/*
 * Routes URIs to plugins and registered routers. Rules from the online config match a URI by
 * scheme plus host list, or by host pattern, and name a plugin. Depending on the plugin's
 * PluginLoader status, the plugin is loaded, started at once, or deferred, in which case
 * openPendingUri finishes the job later. After the rules, routers are tried in priority order, and
 * the first one that verifies and opens the URI wins. A rule's http fallback URL is the last
 * resort.
 */
package com.netease.tech.uibusimpl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.tech.plugin.core.PluginLoader;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

class UIBusServiceImpl implements UIBusService {
	OnlineConfig config;
	Context context;
	/**
	 * Kept sorted by descending priority by register. Because the list is copy-on-write, iteration
	 * in openUri works on a snapshot that later registrations do not change.
	 */
	List<UIRouter> routers = new CopyOnWriteArrayList<UIRouter>();
	/**
	 * Priority of each registered router, used by register to find where to insert.
	 */
	HashMap<UIRouter, Integer> priorities = new HashMap<UIRouter, Integer>();
	
	/**
	 * State for a single deferred open; a later deferral overwrites it.
	 */
	private String pendingRouteId;
	private Uri pendingUri;
	private Bundle pendingBundle;
	private String pendingFallbackUrl;

	public UIBusServiceImpl(Context context) {
		this.context = context;
		loadCachedConfig();
	}

	@Override
	public void refreshOnlineConfig(String url) {
		// The download runs off the calling thread at minimum priority, so config changes at some
		// later time.
		Thread thread = new Thread(new ConfigDownloader(this, url));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void loadCachedConfig() {
		new Thread(new CachedConfigLoader(this)).start();
	}

	@Override
	public boolean openUri(String uriText, Bundle bundle) {
		if (!TextUtils.isEmpty(uriText)) {
			String fullUrl = uriText;
			//对不含任何协议前缀的url补充http://
			if (uriText.indexOf("://") < 0) 
				fullUrl = "http://" + uriText;
			return openUri(Uri.parse(fullUrl), bundle);
		}
		return true;
	}

	private boolean matchesPattern(String host, String pattern) {
		// Pattern.matches needs the whole host to match. An empty host or pattern never matches.
		if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(host))
			return Pattern.matches(pattern, host);
		else
			return false;
	}

	@Override
	public boolean openUri(Uri uri, Bundle bundle) {
		boolean result = false;
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme != null) {
				String fallbackUrl = null;
				if (config != null && config.rules != null) {
					for (OnlineConfig.Rule rule : config.rules) {
						// A rule matches when the scheme is equal and the rule either has no host
						// list or lists this host. It also matches when the host fits the rule's
						// pattern, whatever the scheme.
						if ((scheme.equals(rule.scheme) && (rule.hostFallbacks == null || rule.hostFallbacks.containsKey(host)))
								|| matchesPattern(host, rule.hostPattern)) {
							if (rule.hostFallbacks != null) 
								fallbackUrl = rule.hostFallbacks.get(host);
							// Any earlier deferral is dropped before deciding, so an old URI is
							// not reopened later.
							pendingUri = null;
							int status = PluginLoader.getStatus(rule.pluginName);
							// For statuses 2 and 5 the plugin is only asked to load, nothing is
							// queued, and the call reports the URI as not opened.
							if (status == 2 || status == 5) {
								PluginLoader.loadPlugin(rule.pluginName, false);
								return false;
							} else if (status == 3) {
								// 记录待打开的uri，由openPendingUri稍后打开
								pendingUri = uri;
								pendingRouteId = rule.pluginName;
								pendingBundle = bundle;
								pendingFallbackUrl = fallbackUrl;
								
								PluginLoader.loadPlugin(rule.pluginName, false);
								return false;
							} else {
								// For other statuses, if loading succeeds the plugin is started
								// and rule scanning stops. If loading fails, later rules are still
								// tried, and the latest fallback found is kept.
								if (PluginLoader.loadPlugin(rule.pluginName, false)) {
									PluginLoader.startPlugin(rule.pluginName, false);
									break;
								}
							}
						}
					}
				}
				for (UIRouter router : routers) {
					if (router.verifyUri(uri) && router.openUri(uri, bundle)) {
						result = true;
						break;
					}
				}
				// The fallback is used only if it starts with "http", ignoring case. It goes back
				// through openUri(String), so it can match rules as well.
				if (result == false && !TextUtils.isEmpty(fallbackUrl) && fallbackUrl.toLowerCase(Locale.US).startsWith("http"))
					result = openUri(fallbackUrl, bundle);
			}
		}
		return result;
	}
	
	/**
	 * Opens the pending URI only once: it is cleared before the plugin starts, so a second call
	 * does nothing.
	 */
	public void openPendingUri() {
		if (pendingUri != null) {
			Uri uri = pendingUri;
			pendingUri = null;
			PluginLoader.startPlugin(pendingRouteId, false);
			for (UIRouter router : routers) {
				if (router.verifyUri(uri) && router.openUri(uri, pendingBundle)) 
					return;
			}
			if (!TextUtils.isEmpty(pendingFallbackUrl) && pendingFallbackUrl.toLowerCase(Locale.US).startsWith("http"))
				openUri(pendingFallbackUrl, pendingBundle);
		}
	}

	@Override
	public void register(UIRouter router) {
		register(router, 0);
	}

	@Override
	public void unregister(UIRouter router) {
		// Removes only the first entry that is the same object; an equal but different router is
		// not removed.
		for (int i = 0; i < routers.size(); i++) {
			if (router == routers.get(i)) {
				routers.remove(i);
				break;
			}
		}
	}

	@Override
	public void register(UIRouter router, int priority) {
		// The new router goes after every leading router with a strictly higher priority and
		// before the first one with an equal or lower priority. Example: with priorities [5, 0,
		// 0], registering at 0 inserts at position 1, ahead of the older 0s.
		int position = 0;
		for (UIRouter existing : routers) {
			Integer value = priorities.get(existing);
			if (value != null && value > priority)
				position++;
			else
				break;
		}
		routers.add(position, router);
		priorities.put(router, priority);
	}

	@Override
	public boolean verifyUri(Uri uri) {
		// Rules here are checked by scheme and host list only; host patterns are not consulted,
		// unlike in openUri.
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String fallbackUrl = null;
		if (config != null && config.rules != null) {
			for (OnlineConfig.Rule rule : config.rules) {
				if (scheme != null && scheme.equals(rule.scheme) && (rule.hostFallbacks == null || rule.hostFallbacks.containsKey(host))) {
					if (rule.hostFallbacks != null) 
						fallbackUrl = rule.hostFallbacks.get(host);
					return true;
				}
			}
		}
		for (UIRouter router : routers) {
			if (router.verifyUri(uri)) 
				return true;
		}
		if (!TextUtils.isEmpty(fallbackUrl) && fallbackUrl.toLowerCase(Locale.US).startsWith("http"))
			return true;
		else
			return false;
	}
}

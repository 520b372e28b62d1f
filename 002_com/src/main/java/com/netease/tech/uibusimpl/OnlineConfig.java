/*
 * Parses routing-config JSON into a version and a list of rules. Each rule has a scheme, a host
 * pattern, a plug-in name and per-host fallback addresses. Missing keys leave null or zero
 * defaults instead of failing, and only malformed JSON makes the whole parse return null.
 */
package com.netease.tech.uibusimpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {"version":1,"rules":[{"scheme":"..","hostFallbacks":{"host":"fallback url"},"hostPattern":"..","pluginName":".."}]}
 */
class OnlineConfig {
	/**
	 * CachedConfigLoader compares this with the installed config's version to decide which config
	 * is kept.
	 */
	int version;
	List<Rule> rules;

	static class Rule {
		String scheme;
		Map<String, String> hostFallbacks;
		String hostPattern;
		String pluginName;
	}

	static OnlineConfig parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			OnlineConfig config = new OnlineConfig();
			// An absent version reads as 0, so such a config cannot replace an installed config
			// whose version is 0 or more.
			config.version = json.optInt("version");
			JSONArray array = json.optJSONArray("rules");
			// Without a rules array, rules stays null rather than becoming an empty list, so
			// readers must check for null.
			if (array != null) {
				config.rules = new ArrayList<Rule>();
				for (int i = 0; i < array.length(); i++) {
					// An entry that is not an object throws JSONException here, and that makes the
					// whole config null.
					JSONObject item = array.getJSONObject(i);
					Rule rule = new Rule();
					// The null fallback keeps absent fields null instead of empty text.
					rule.scheme = item.optString("scheme", null);
					rule.hostPattern = item.optString("hostPattern", null);
					rule.pluginName = item.optString("pluginName", null);
					JSONObject hosts = item.optJSONObject("hostFallbacks");
					if (hosts != null) {
						rule.hostFallbacks = new HashMap<String, String>();
						for (Iterator<String> it = hosts.keys(); it.hasNext();) {
							String host = it.next();
							rule.hostFallbacks.put(host, hosts.optString(host, null));
						}
					}
					config.rules.add(rule);
				}
			}
			return config;
		} catch (JSONException e) {
			return null;
		}
	}
}

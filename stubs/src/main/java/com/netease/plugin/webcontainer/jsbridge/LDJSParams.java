// Stand-in for the web container plug-in (not in this tree): the JSON arguments of a JS bridge call.
package com.netease.plugin.webcontainer.jsbridge;

import org.json.JSONObject;

public class LDJSParams {
	final JSONObject json;

	public LDJSParams(JSONObject json) {
		this.json = json;
	}

	public Object jsonParamForkey(String key) {
		return json.opt(key);
	}
}

// Stand-in for the MobileAnalysis analytics SDK (not served by a registry: sends nothing, keeps what it is handed in memory).
package com.netease.tech.analysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobileAnalysis {
	private static final MobileAnalysis INSTANCE = new MobileAnalysis();

	/** "event:param", "event:name=param", "url:path code", "log:tag:content", oldest first */
	public final List<String> handed = new CopyOnWriteArrayList<String>();

	public static MobileAnalysis getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String deviceId, String account, String flag, String channel) {
	}

	public void startSession(Context context) {
	}

	public void endSession(Context context) {
	}

	public void addLaunchStartEvent() {
	}

	public void addLaunchFinishEvent() {
	}

	public void addPageCreateEvent(String page) {
	}

	public void addPageResumeEvent(String page) {
	}

	public void addEvent(String event, String param) {
		handed.add(event + ":" + param);
	}

	public void addEvent(String event, String paramName, String param) {
		handed.add(event + ":" + paramName + "=" + param);
	}

	public void addUrlEvent(String path, long beginTime, long endTime, int code, String result) {
		handed.add("url:" + path + " " + code);
	}

	public void trackEvent(String event, String param) {
	}

	public void sendCustomLog(String tag, String content) {
		handed.add("log:" + tag + ":" + content);
	}

	public List<ConfigParam> getConfigParams() {
		return new ArrayList<ConfigParam>();
	}

	public static class ConfigParam {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}

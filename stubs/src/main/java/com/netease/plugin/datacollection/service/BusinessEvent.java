// Stand-in for the data collection plug-in (not in this tree): an event the app records.
package com.netease.plugin.datacollection.service;

import java.util.HashMap;
import java.util.Map;

public class BusinessEvent {
	private String eventName;
	private long time;
	private final Map<String, String> info = new HashMap<String, String>();

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Map<String, String> getInfo() {
		return info;
	}
}

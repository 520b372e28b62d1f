// Stand-in for the data collection plug-in (not in this tree): records the app's events.
package com.netease.plugin.datacollection.service;

public interface EventRecordService {
	void addEvent(BusinessEvent event);
}

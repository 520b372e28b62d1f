/*
 * Receives named events with one parameter, given as a String, as a CharSequence or as a named
 * value.
 */
package com.netease.tech.baseservice;

public interface EventWatcherService {
	void addEvent(String event, String param);

	void addEvent(String event, CharSequence param);

	void addEvent(String event, String paramName, String param);
}

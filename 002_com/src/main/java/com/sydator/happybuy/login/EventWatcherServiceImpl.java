/*
 * Forwards analytics events to MobileAnalysis, logging each at debug level first, through a lazily
 * created singleton.
 */
package com.sydator.happybuy.login;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.EventWatcherService;

/**
 * 事件监视服务
 */
public class EventWatcherServiceImpl implements EventWatcherService {

	private EventWatcherServiceImpl() {
	}

	private static EventWatcherServiceImpl instance = null;

	public static EventWatcherServiceImpl getInstance() {
		if (instance == null) {
			instance = new EventWatcherServiceImpl();
		}
		return instance;
	}

	@Override
	public void addEvent(String event, String param) {
		LogUtils.debug("yiyuangou", "event=" + event + " " + param);
		MobileAnalysis.getInstance().addEvent(event, param);
	}

	@Override
	public void addEvent(String event, CharSequence param) {
		// Unlike the String overloads, this one drops the event when either the name or the value
		// is empty, then converts the value to a String before forwarding.
		if (AppUtils.isEmpty(event)) {
			return;
		}
		if (AppUtils.isEmpty(param)) {
			return;
		}
		addEvent(event, param.toString());
	}

	@Override
	public void addEvent(String event, String paramName, String param) {
		LogUtils.debug("yiyuangou", "event=" + event + " " + paramName + ":" + param);
		// Keeps the parameter name separate instead of joining it into the value as the
		// two-argument form would.
		MobileAnalysis.getInstance().addEvent(event, paramName, param);
	}

}

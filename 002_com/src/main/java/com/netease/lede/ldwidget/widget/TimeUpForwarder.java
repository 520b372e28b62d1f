/*
 * Passes the time-up callback from a view's TimeCounter on to that view's user listener, if one is
 * set.
 */
package com.netease.lede.ldwidget.widget;

import com.netease.lede.ldwidget.utils.TimeCounter;

class TimeUpForwarder implements TimeCounter.OnTimeUpListener
{

	private TimeCounterView view;

	TimeUpForwarder(TimeCounterView view) {
		this.view = view;
	}

	@Override
	public void onTimeUp(TimeCounter counter) {
		if (view.timeUpListener != null) {
			view.timeUpListener.onTimeUp(view.counter);
		}
	}
}

/*
 * Forwards TimeCounter ticks to its view by passing the view's own counter to the view's listener,
 * if any, then updating and redrawing the view.
 */
package com.netease.lede.ldwidget.widget;

import com.netease.lede.ldwidget.utils.TimeCounter;

/**
 * 计时器 View 更新器
 */
class TimeCounterViewUpdater implements TimeCounter.OnTimeUpdateListener{
	
	private TimeCounterView view;
	
	TimeCounterViewUpdater(TimeCounterView view){
		this.view = view;
	}

	@Override
	public void onTimeUpdate(TimeCounter counter) {
		if(view.timeUpdateListener != null){
			view.timeUpdateListener.onTimeUpdate(view.counter);
		}
		view.update();
		view.invalidate();
	}
	
}

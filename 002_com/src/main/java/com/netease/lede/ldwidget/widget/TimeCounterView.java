/*
 * Shows a running countdown as text. A TimeCounter does the timing, and two listener objects built
 * with this view receive its callbacks; one of them forwards time-up events to the user listener.
 * update() writes the remaining time as HH:MM:SS:CC digits into a shared char buffer and shows a
 * slice of it chosen by format and by whether an hour or a minute remains. The counter runs only
 * while start() has been requested and the last visibility seen is VISIBLE, so hiding the view
 * pauses it and showing it again resumes it.
 */
package com.netease.lede.ldwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.lede.ldwidget.keep.Keep;
import com.netease.lede.ldwidget.utils.TimeCounter;

/** 显示对应时间的TextView。 */
public class TimeCounterView extends TextView implements Keep
{

	public final static int FORMAT_ms_Hms = 1;
	public final static int FORMAT_msS_Hms = 0;

	private int visibility = View.VISIBLE;

    TimeCounter.OnTimeUpListener timeUpListener;
	private final TimeCounter.OnTimeUpListener internalTimeUpListener = new TimeUpForwarder(this);
	TimeCounter.OnTimeUpdateListener timeUpdateListener;
	private final TimeCounter.OnTimeUpdateListener internalTimeUpdateListener = new TimeCounterViewUpdater(this);

	TimeCounter counter = new TimeCounter();
	/**
	 * Fixed layout HH:MM:SS:CC; update() rewrites the digits in place, and setText shows a slice
	 * of this array.
	 */
	protected char[] value = new char[] { '0', '0', ':', '0', '0', ':', '0', '0', ':', '0', '0' };

	public TimeCounterView(Context context) {
		super(context);
		attachListeners();
	}

	public TimeCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachListeners();
	}

	public final TimeCounterView setLeftTimeMillis(long leftTimeMillis) {
		counter.setLeftTimeMillis(leftTimeMillis);
		// Forces update() to set the text slice again on its next run.
		level = -1;
		return this;
	}

	public final long getLeftTimeMillis() {
		return counter.getLeftTimeMillis();
	}

	public final TimeCounterView setTimeUp(long timeUp) {
		counter.setTimeUp(timeUp);
		level = -1;
		return this;
	}

	public final long getTimeUp() {
		return counter.getTimeUp();
	}

	public final TimeCounterView setInterval(int interval) {
		counter.setInterval(interval);
		return this;
	}

	public final int getInterval() {
		return counter.getInterval();
	}

	private long boldThresholdMillis = 30000L;

	private int format = FORMAT_msS_Hms;
	// 0:不足1分钟 1:不足1小时 2:1小时及以上，-1表示需要重新设置文字
	private int level = 0;

	public final int getFormat() {
		return format;
	}

	public final TimeCounterView setFormat(int format) {
		this.format = format;
		return this;
	}

	private boolean boldState = false;
	private boolean running = false;

	public final TimeCounterView start() {
		running = true;
		// If the view is hidden, only the request is recorded; onVisibilityChanged starts the
		// counter once the view is visible.
		if (isShowing()) {
			counter.start();
		}
		return this;
	}

	public final TimeCounterView stop() {
		running = false;
		counter.stop();
		return this;
	}

	public final boolean isRunning() {
		return running;
	}

	public final boolean isShowing() {
		return visibility == View.VISIBLE;
	}

	public final TimeCounterView setOnTimeUpListener(TimeCounter.OnTimeUpListener timeUpListener) {
		this.timeUpListener = timeUpListener;
		return this;
	}

	public final TimeCounterView setOnTimeUpdateListener(TimeCounter.OnTimeUpdateListener timeUpdateListener) {
		this.timeUpdateListener = timeUpdateListener;
		return this;
	}

	private void attachListeners() {
		counter.setTag(this)
				.setOnTimeUpListener(internalTimeUpListener)
				.setOnTimeUpdateListener(internalTimeUpdateListener);
	}

	protected void update()
	{
		long leftTimeMillis = getLeftTimeMillis();
		// Capped at 359,999,999 ms, which is 99:59:59.99, so hours stay two digits. Example:
		// 3,723,450 ms gives 01:02:03:45 and level 2.
		if (leftTimeMillis >= 360000000L) {
			leftTimeMillis = 359999999L;
		}
		long leftHours = leftTimeMillis / 60000L / 60L;// hour
		long leftMinus = leftTimeMillis / 60000L % 60L;// mimute
		long leftSeconds = leftTimeMillis / 1000L % 60L;// second
		long leftMS = leftTimeMillis / 10L % 100L;// msecond

		value[0] = (char) ('0' + leftHours / 10);
		value[1] = (char) ('0' + leftHours % 10);
		value[3] = (char) ('0' + leftMinus / 10);
		value[4] = (char) ('0' + leftMinus % 10);
		value[6] = (char) ('0' + leftSeconds / 10);
		value[7] = (char) ('0' + leftSeconds % 10);
		value[9] = (char) ('0' + leftMS / 10);
		value[10] = (char) ('0' + leftMS % 10);
		// Flips bold only when the time crosses boldThresholdMillis (30 s), not on every tick.
		if (boldState != leftTimeMillis < boldThresholdMillis) {
			boldState = !boldState;
			getPaint().setFakeBoldText(boldState);
		}

		int level = leftHours > 0 ? 2 : leftMinus > 0 ? 1 : 0;
		// The text is set again only when the level changes or was reset to -1. Under an hour,
		// format 1 shows MM:SS and format 0 shows MM:SS:CC; at an hour or more, both show
		// HH:MM:SS.
		if (this.level != level) {
			this.level = level;
			if (format == FORMAT_ms_Hms) {
				if (this.level == 0 || this.level == 1) {
					setText(value, 3, 5);
				} else if (this.level == 2) {
					setText(value, 0, 8);
				}
			} else if (format == FORMAT_msS_Hms) {
				if (this.level == 0 || this.level == 1) {
					setText(value, 3, 8);
				} else if (this.level == 2) {
					setText(value, 0, 8);
				}
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Stores the reported visibility, which may belong to an ancestor passed as changedView.
		this.visibility = visibility;
		if (isShowing() && isRunning()) {
			counter.start();
		} else {
			counter.stop();
		}
	}
}

/*
 * Counts down to an absolute end time, driven by a shared Scheduler that, while any counter is
 * registered, posts tick messages through a Handler roughly every 16 ms and calls update() on each
 * registered counter. A counter needs setTimeUp or setLeftTimeMillis before start(). Each update()
 * fires the update listener when the remaining time crosses an interval boundary, removes an
 * expired counter from the scheduler and then fires the time-up listener. Ticks run on the Looper
 * of the thread that first called Scheduler.getInstance(), since TickHandler uses Handler's
 * no-argument constructor.
 */
package com.netease.lede.ldwidget.utils;

import android.os.Handler;
import android.os.Message;

import com.netease.lede.ldwidget.keep.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <b>代码混淆</b>：本类中所有方法均对外暴露
 */
public class TimeCounter implements Keep {

    //---------------------------------------------
    //
    //                  Listener
    //
    //--------------------------------------------

    /**
     * 时间到了的回调
     */
    public static interface OnTimeUpListener extends Keep {
        public void onTimeUp(TimeCounter timeCounter);
    }

    private OnTimeUpListener onTimeUpListener;

    /**
     * 设置时间到了时的回调
     * @param onTimeUpListener 时间到了的回调
     */
    public TimeCounter setOnTimeUpListener(OnTimeUpListener onTimeUpListener) {
        this.onTimeUpListener = onTimeUpListener;
        return this;
    }


    /**
     * 时间进行期间时间所做的回调
     */
    public static interface OnTimeUpdateListener extends Keep  {
        public void onTimeUpdate(TimeCounter timeCounter);
    }

    private OnTimeUpdateListener onTimeUpdateListener;



    /**
     * 设置时间进行期间时间所做的回调
     * @param onTimeUpdateListener 时间进行期间的回调
     */
    public TimeCounter setOnTimeUpdateListener(OnTimeUpdateListener onTimeUpdateListener) {
        this.onTimeUpdateListener = onTimeUpdateListener;
        return this;
    }

    //---------------------------------------------
    //
    //                  Time
    //
    //--------------------------------------------

    /*******计时上次回调距离时间到的剩余毫秒数*******/
    private long updateThreshold = 0;

    /**
     * Clamped at zero so callers never see a negative remainder once the end time has passed.
     */
    public long getLeftTimeMillis() {
        long lLeftTime = this.timeUp - System.currentTimeMillis();
        return lLeftTime > 0 ? lLeftTime : 0;
    }


    /**
     * Converts a relative duration into an absolute end time, for example 5000 at now = 1000 gives
     * timeUp 6000; negatives and values whose sum with now would overflow a long are only logged,
     * leaving timeUp unchanged.
     */
    public TimeCounter setLeftTimeMillis(long leftTimeMillis) {
        long lNow = System.currentTimeMillis();
        long maxLeftTime = Long.MAX_VALUE - lNow;
        if (leftTimeMillis < 0) {
            Logger.log(TAG, "leftTimeMillis less than 0");
        } else if (leftTimeMillis > maxLeftTime) {
            Logger.log(TAG, "leftTimeMillis is too big");
        } else {
            this.setTimeUp(lNow + leftTimeMillis);
        }
        return this;
    }


    /*******结束时间*******/
    private long timeUp = 0;

    public long getTimeUp() {
        return timeUp;
    }

    /**
     * Resetting updateThreshold to the full remainder makes the next update() fire the update
     * listener immediately.
     */
    public TimeCounter setTimeUp(long timeUp) {
        this.timeUp = timeUp;
        this.updateThreshold = this.getLeftTimeMillis();
        return this;
    }


    /******计时间隔毫秒数*******/
    private int interval = 16;


    public int getInterval() {
        return interval;
    }

    /**
     * Used as a divisor in update(), so zero makes update() throw ArithmeticException once an
     * update listener is set.
     */
    public TimeCounter setInterval(int interval) {
        this.interval = interval;
        return this;
    }


    //---------------------------------------------
    //
    //                  Tag
    //
    //--------------------------------------------

    /**
     * 用于标记的对象
     */
    private Object tag;

    public Object getTag() {
        return this.tag;
    }

    public TimeCounter setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 用于标记的对象组<br>
     */
    private HashMap<String, Object> tags = new HashMap<String, Object>();
    /**
     * Keyed tags are stored apart from the single tag set by setTag(Object); a missing key returns
     * null.
     */
    public Object getTag(String key) {
        return tags.get(key);
    }

    public TimeCounter setTag(String key, Object object) {
        tags.put(key, object);
        return this;
    }


    //---------------------------------------------
    //
    //                  Count
    //
    //--------------------------------------------

    /**
     * 开始计时
     */
    public TimeCounter start() {
        // A zero timeUp means no end time was ever set, so the counter is not scheduled.
        if (this.timeUp == 0) {
            Logger.log(TAG, "timeUp not found");
            return this;
        }
        // Starting a counter that is already registered just moves it to the end of the
        // scheduler's list.
        Scheduler.getInstance().add(this);
        return this;
    }

    /**
     * 停止计时
     */
    public TimeCounter stop() {
        Scheduler.getInstance().remove(this);
        return this;
    }

    /**
     * 更新内部状态，并处理倒计时事件
     */
    public TimeCounter update() {
        long leftTime = this.getLeftTimeMillis();
        // Removal comes before the callbacks, so a listener that sets a new end time and calls
        // start() stays registered.
        if (leftTime <= 0) {
            Scheduler.getInstance().remove(this);
        }

        if (onTimeUpdateListener != null && leftTime <= this.updateThreshold) {
            // Rounds the next firing point down to an interval multiple strictly below leftTime:
            // with interval 16 and leftTime 100 it becomes 96, then 80, so each boundary fires
            // once.
            this.updateThreshold = ((leftTime - 1) / this.interval) * this.interval;
            onTimeUpdateListener.onTimeUpdate(this);
        }

        // Fires on every update() with no time left, but the scheduler stops calling it after the
        // removal above.
        if (onTimeUpListener != null && leftTime <= 0) {
            onTimeUpListener.onTimeUp(this);
        }

        return this;
    }


    //---------------------------------------------
    //
    //                  Static Area
    //
    //--------------------------------------------

    private static final String TAG = "TimeCountDownCounter";


    /**
     * 倒计时器调度器
     */
    static final class Scheduler {

        /**
         * Created lazily on first use; its handler binds to the calling thread's Looper at that
         * moment.
         */
        private static Scheduler instance = null;
        /**
         * True while a tick chain is pending, which keeps add() from posting a second chain.
         */
        private boolean running = false;
        private List<TimeCounter> counters = new ArrayList<TimeCounter>();
        private Handler handler = new TickHandler(this);

        private Scheduler() {
        }

        public static Scheduler getInstance() {
            if (Scheduler.instance == null) {
                Scheduler.instance = new Scheduler();
            }
            return Scheduler.instance;
        }

        public final void tick() {
            // A copy, as an expiring counter removes itself from the list during update().
            List<TimeCounter> ticking = new ArrayList<TimeCounter>(counters);
            for(int index = 0; index < ticking.size(); index ++) {
                ticking.get(index).update();
            }
            // Reschedules only while counters remain; otherwise clears running so a later add()
            // restarts the chain. The 16 ms delay is fixed whatever each counter's interval.
            if (counters.size() > 0 && running) {
                handler.sendEmptyMessageDelayed(TickHandler.WHAT_TICK, 16);
            } else {
                this.running = false;
            }
        }

        public final Scheduler add(TimeCounter timeCounter) {
            this.counters.remove(timeCounter);
            this.counters.add(timeCounter);
            // Posts the first tick only when the list has just gone from empty to one and no tick
            // is still pending.
            if (this.counters.size() == 1 && !running) {
                this.running = true;
                this.handler.sendEmptyMessageDelayed(TickHandler.WHAT_TICK, 0);
            }
            return this;
        }

        public final Scheduler remove(TimeCounter timeCounter) {
            this.counters.remove(timeCounter);
            return this;
        }

    }

    static final class TickHandler extends Handler {

        private static final int WHAT_TICK = 16;

        /**
         * A cleared reference makes a queued tick do nothing.
         */
        private WeakReference<Scheduler> schedulerRef;

        public TickHandler(Scheduler scheduler) {
            this.schedulerRef = new WeakReference<Scheduler>(scheduler);
        }

        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {

                case WHAT_TICK:
                    Scheduler scheduler = this.schedulerRef.get();
                    if (scheduler != null) {
                        scheduler.tick();
                    }
                    break;

            }
        }
    }


}

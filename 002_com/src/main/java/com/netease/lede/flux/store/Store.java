/*
 * Base for stores that each own a separate LedeBus, so subscribers registered on one store receive
 * only actions posted through that store. postOnMainThread hands actions from other threads to a
 * Handler on the main looper that all stores share.
 */
package com.netease.lede.flux.store;

import android.os.Handler;
import android.os.Looper;

import com.netease.lede.flux.actions.StoreAction;
import com.netease.lede.flux.ledebus.LedeBus;

public abstract class Store {

    /**
     * used for posting store actions on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final int viewHashCode;
    LedeBus ledeBus = new LedeBus();

    public Store(int viewHashCode) {
        this.viewHashCode = viewHashCode;
    }

    public final void register(Object subscriber) {
        ledeBus.register(subscriber);
    }

    public final void unregister(Object subscriber) {
        ledeBus.unregister(subscriber);
    }

    public final void post(StoreAction action) {
        ledeBus.post(action);
    }

    /**
     * 这个方法是为了将在非UI线程（比如network线程）发出的StoreAction切换到主线程执行。
     * 这样可避免在接收StoreAction的方法中再重新切换线程了。
     */
    public final void postOnMainThread(StoreAction action) {
        // On the main thread the action is delivered synchronously before this method returns;
        // from any other thread it is queued and delivered later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ledeBus.post(action);

        } else {
            mainHandler.post(new StoreActionPoster(this, action));
        }
    }
}

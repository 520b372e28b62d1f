/*
 * Base class for creators that post CreatorAction objects to stores over LedeBus. Each store is
 * registered on this creator's own bus and on a bus shared by all creators. post therefore reaches
 * only this creator's stores, while postAll reaches every store.
 */
package com.netease.lede.flux.actions;

import com.netease.lede.flux.ledebus.LedeBus;

public abstract class Creator{

    //全局事件总线，对所有Store广播
    static private LedeBus globalBus = new LedeBus() ;

    //当前Creator事件总线，只对当前Creator下的Store广播
    private LedeBus localBus = new LedeBus();

    public final void register(Object store) {
        localBus.register(store);
        globalBus.register(store);
    }

    public final void unregister(Object store) {
        localBus.unregister(store);
        globalBus.unregister(store);
    }

    public final void post(CreatorAction resultAction) {
        localBus.post(resultAction);
    }

    public final void postAll(CreatorAction resultAction) {
        globalBus.post(resultAction);
    }
}

/*
 * Runnable queued on the main Handler that delivers one action through the store's package-private
 * bus when the main looper runs it.
 */
package com.netease.lede.flux.store;

import com.netease.lede.flux.actions.StoreAction;

class StoreActionPoster implements Runnable {
    final Store store;
    final StoreAction action;

    StoreActionPoster(Store store, StoreAction action) {
        this.store = store;
        this.action = action;
    }

    @Override
    public void run() {
        store.ledeBus.post(action);
    }
}

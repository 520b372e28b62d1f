/*
 * The listener Monitor forwards fragment lifecycle events to; every method receives the caller's
 * fragment data object unchanged.
 */
package com.netease.lede.bytecode.monitor;

/**
 * Fragment统计
 */

public interface FragmentLifecycleCallbacks {

    void onCreated(Object fragmentData);

    void onStarted(Object fragmentData);

    void onResumed(Object fragmentData);

    void onPaused(Object fragmentData);

    void onStoped(Object fragmentData);

    void onDestroyed(Object fragmentData);

    void onHiddenChanged(Object fragmentData, boolean hidden);

}

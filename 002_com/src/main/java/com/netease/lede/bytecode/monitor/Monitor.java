/*
 * A static relay for fragment lifecycle events. Each onFragment method forwards its arguments to
 * the one FragmentLifecycleCallbacks registered through setFragmentLifecycleCallbacks. Until a
 * listener is set, or after null is set, every event is dropped with no error. Callers decide the
 * order of events; this class neither checks nor records it.
 */
package com.netease.lede.bytecode.monitor;

public class Monitor {

    private Monitor() {
    }

    /**
     * Holds at most one listener, and setting another replaces it instead of adding to it.
     */
    private static FragmentLifecycleCallbacks fragmentLifecycleCallbacks;

    public static void onFragmentCreated(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onCreated(fragmentData);
        }

    }

    public static void onFragmentStarted(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onStarted(fragmentData);
        }
    }

    public static void onFragmentResumed(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onResumed(fragmentData);
        }
    }

    public static void onFragmentPaused(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onPaused(fragmentData);
        }
    }

    public static void onFragmentStoped(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onStoped(fragmentData);
        }
    }

    public static void onFragmentDestoryed(Object fragmentData) {
        if (fragmentLifecycleCallbacks != null) {
            fragmentLifecycleCallbacks.onDestroyed(fragmentData);
        }
    }

    public static void onFragmentHiddenChanged(Object fragmentData, boolean hidden) {
        if (fragmentLifecycleCallbacks !=null) {
            fragmentLifecycleCallbacks.onHiddenChanged(fragmentData, hidden);
        }
    }

    /**
     * 使用此方法注册Fragment生命周期监听
     * 
     * @param fragmentLifecycleCallbacks 回调接口
     */
    public static void setFragmentLifecycleCallbacks(FragmentLifecycleCallbacks fragmentLifecycleCallbacks) {
        // Passing null unregisters the current listener, and the null checks then ignore every
        // later event.
        Monitor.fragmentLifecycleCallbacks = fragmentLifecycleCallbacks;
    }

}

/*
 * Gives subclasses a register/unregister pair: register builds a filter, lets setupFilter add
 * actions to it, then registers through AppUtils.
 */
package com.sydator.happybuy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver registered on a context with the actions its subclass puts into filter.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    private final Context context;
    protected IntentFilter filter;

    protected BaseBroadcastReceiver(Context context) {
        this.context = context;
    }

    protected abstract void setupFilter();

    public void register() {
        // A new filter on every register keeps actions from piling up across repeated
        // registrations.
        filter = new IntentFilter();
        setupFilter();
        AppUtils.registerAppReceiver(context, this, filter);
    }

    public void unregister() {
        // Android throws IllegalArgumentException if this receiver is not registered at the time
        // of the call.
        context.unregisterReceiver(this);
    }
}

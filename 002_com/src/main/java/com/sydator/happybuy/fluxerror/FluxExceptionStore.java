/*
 * Receives Flux exception actions and reacts according to ServerConfig's test mode. In test mode
 * the exception is stored in a package field and an ExceptionRethrower is posted to the Handler.
 * The throw therefore happens later on that Handler's looper thread, not inside the dispatch.
 * Otherwise the store only logs a short FLUX event.
 */
package com.sydator.happybuy.fluxerror;

import android.os.Handler;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.lede.flux.actions.ExceptionAction;
import com.netease.lede.flux.exception.FluxException;
import com.netease.lede.flux.ledebus.Flux;
import com.netease.lede.flux.store.Store;

public final class FluxExceptionStore extends Store {
    /**
     * Tied to the Looper of the thread that constructs the store.
     */
    private Handler handler = new Handler();

    public FluxExceptionStore(int viewHashCode) {
        super(viewHashCode);
    }

    FluxException exception;

    @Flux
    public void onFluxException(ExceptionAction action) {
        if (action == null || action.getData() == null) {
            return;
        }
        exception = action.getData();
        if (ServerConfig.getInstance().isTestMode()) {
            handler.post(new ExceptionRethrower(this));
        } else {
            StackTraceElement trace = exception.getThrowable().getStackTrace()[0];
            String[] array = trace.getClassName().split("\\.");
            AppUtils.logEvent("FLUX", exception.getMessage() + ":" + array[array.length - 1]
                    + trace.getLineNumber());
        }
    }
}

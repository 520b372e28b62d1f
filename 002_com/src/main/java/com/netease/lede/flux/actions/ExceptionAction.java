/*
 * An action whose payload is a FluxException, posted by ExceptionCreator to stores.
 */
package com.netease.lede.flux.actions;

import com.netease.lede.flux.exception.FluxException;

public class ExceptionAction extends CreatorAction<FluxException>{

    public ExceptionAction(FluxException fluxException){
        super(fluxException);
    }
}

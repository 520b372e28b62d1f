/*
 * Rethrows the exception held in a FluxExceptionStore as a RuntimeException that keeps its message
 * and cause, on whatever thread runs it.
 */
package com.sydator.happybuy.fluxerror;

class ExceptionRethrower implements Runnable {

    final FluxExceptionStore store;

    ExceptionRethrower(FluxExceptionStore fluxExceptionStore) {
        store = fluxExceptionStore;
    }

    @Override
    public void run() {
        throw new RuntimeException(store.exception.getMessage(),
                                   store.exception.getThrowable());
    }
}

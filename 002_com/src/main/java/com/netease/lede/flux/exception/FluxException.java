/*
 * Wraps an exception thrown inside a bus handler together with the receiving object and reflected
 * method that threw it, so a listener can tell which handler failed.
 */
package com.netease.lede.flux.exception;

import java.lang.reflect.Method;

public class FluxException extends Exception {

    /**
     * The handler's throwable is kept in this field rather than passed to the superclass, so read
     * it through getThrowable.
     */
    private final Throwable throwable;
    private final Object causingObject;
    private final Method causingMethod;

    public FluxException(Throwable throwable, Object causingObject, Method causingMethod) {
        this.throwable = throwable;
        this.causingObject = causingObject;
        this.causingMethod = causingMethod;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Object getCausingObject() {
        return this.causingObject;
    }

    public Method getCausingMethod() {
        return this.causingMethod;
    }

}

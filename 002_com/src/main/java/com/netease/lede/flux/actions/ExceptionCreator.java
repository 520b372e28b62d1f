/*
 * The single, lazily created creator for exceptions. postException sends only on its local bus, so
 * it reaches just the stores registered with this instance.
 */
package com.netease.lede.flux.actions;

public class ExceptionCreator extends Creator{
    private static ExceptionCreator instance = null;

    public static ExceptionCreator getInstance() {
        if (instance == null) {
            synchronized (ExceptionCreator.class) {
                if (instance == null) {
                    instance = new ExceptionCreator();
                }
            }
        }
        return instance;
    }

    public void postException(ExceptionAction action){
        post(action);
    }
}

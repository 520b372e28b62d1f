/*
 * Wraps one payload of type T that a Creator posts to stores.
 */
package com.netease.lede.flux.actions;

public class CreatorAction<T> {
    private T data;
    protected CreatorAction(T data) {
        this.data = data;
    }
    public T getData() {
        return data;
    }
}

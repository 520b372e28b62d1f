/*
 * Pairs a subscriber object with one of its handler methods, the unit the bus stores, deduplicates
 * and invokes.
 */
package com.netease.lede.flux.ledebus;

import java.lang.reflect.Method;

public class ActionTarget {
    final Object receiver;
    final Method method;

    public ActionTarget(Object receiver, Method method) {
        this.receiver = receiver;
        this.method = method;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ActionTarget) {
            ActionTarget target = (ActionTarget) o;
            // Receivers compare by identity, so two distinct subscribers that are equal by
            // equals() each keep their own registration.
            return this.receiver == target.receiver && this.method.equals(target.method);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (31 + method.hashCode()) * 31 + receiver.hashCode();
    }
}

/*
 * Marks single-parameter handler methods; runtime retention lets the bus find it through
 * reflection.
 */
package com.netease.lede.flux.ledebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Flux {
}

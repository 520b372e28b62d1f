/*
 * An abstract base type with no fields or methods, so subclasses inherit only what Object gives
 * them.
 */
package com.sydator.happybuy.config;

public abstract class ConfigHolder {
}

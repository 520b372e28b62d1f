/*
 * Declares a final, empty subclass of the flux library's action Creator.
 */
package com.sydator.happybuy.action;

import com.netease.lede.flux.actions.Creator;

public final class ActionCreator extends Creator {
}

/*
 * Holds an integer type code; the constructor is protected, so instances come from subclasses or
 * this package.
 */
package com.netease.lede.flux.actions;

public class StoreAction {
    private int type;
    protected StoreAction(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}

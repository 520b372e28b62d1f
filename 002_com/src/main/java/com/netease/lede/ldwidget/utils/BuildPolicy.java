/*
 * A one-shot gate: access() reports whether the gate is still open, and build() closes it,
 * returning true only on the call that actually closed it, with later calls returning false.
 */
package com.netease.lede.ldwidget.utils;

import com.netease.lede.ldwidget.keep.Keep;

/**
 * <b>代码混淆</b>：本类中所有方法均对外暴露
 */
public class BuildPolicy implements Keep{

    private boolean available = true;

    /**
     * 在调用前，自己的是否允许访问。
     * <br>若允许访问，则在调用后，即自己被调用后，立即不允许访问。
     * <br>若不允许访问，则忽略
     *
     * @return 是否允许访问。
     */
    public boolean build() {
        boolean isAccessible = false;
        if (this.available) {
            this.available = false;
            isAccessible = true;
        }
        return isAccessible;
    }

    /**
     * 是否允许访问
     *
     * @return 是否允许访问
     */
    public boolean access() {
        return available;
    }
}

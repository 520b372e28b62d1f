/*
 * Declares a crash collector that is initialized with a context and then accepts custom log text.
 */
package com.netease.plugin.androiddebugger.service;

import android.content.Context;

public interface LDDebuggerService {
    /**
     * 初始化
     * @param context 上下文对象，可以是Application的上下文
     */
    void initCrashCollector(Context context);

    /**
     * 添加自定义日志
     */
    void addCustomCrashLog(String logs);
}

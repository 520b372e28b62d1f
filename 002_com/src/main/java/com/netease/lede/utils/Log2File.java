/*
 * Hands each line and its path to a LogWriteTask on a shared executor, so the caller returns
 * before anything is written.
 */
package com.netease.lede.utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to a file on the executor (one background thread unless set).
 */
final class Log2File {
    private static ExecutorService executor;

    static void log2file(String path, String line) {
        getExecutor().execute(new LogWriteTask(path, line));
    }

    /**
     * Synchronized so the lazy creation makes a single executor even when first calls race.
     */
    static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * A new executor gets only tasks submitted later; the old one is not shut down here.
     */
    static synchronized void setExecutor(ExecutorService executor) {
        Log2File.executor = executor;
    }

    static File getLogFile(String path) {
        return new File(path);
    }
}

/*
 * Helpers for closing streams and other Closeable resources without a checked exception.
 */
package com.netease.lede.utils;

import java.io.Closeable;
import java.io.IOException;

public class Utils {
    /**
     * Closes quietly; null is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A close failure is only printed, so a caller's finally block cannot throw from
                // it.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Records the process start on the monotonic clock and answers whether the present moment still
 * falls inside the first five seconds.
 */
package com.sydator.happybuy.utils;

import android.os.SystemClock;

import com.sydator.happybuy.context.HappyBuy;

/**
 * Knows when the process started, so a crash right at start-up is not answered with a restart
 * offer that would only crash again.
 */
public class CrashGuard {

    private static final CrashGuard INSTANCE = new CrashGuard();

    private static final long STARTUP_MILLIS = 5000;

    private long startTime;

    public static CrashGuard getInstance() {
        return INSTANCE;
    }

    public void onAppStart(HappyBuy app) {
        startTime = SystemClock.elapsedRealtime();
    }

    public boolean isStartupCrash() {
        // elapsedRealtime ignores wall-clock changes. Example: start 100000, crash at 103000 gives
        // 3000 < 5000, so it is a start-up crash. Before onAppStart runs, startTime is 0, so the
        // span is the time since boot.
        return SystemClock.elapsedRealtime() - startTime < STARTUP_MILLIS;
    }
}

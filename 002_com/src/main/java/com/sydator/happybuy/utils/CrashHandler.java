/*
 * An uncaught-exception handler that uses ActivityPathTracker to give the log context and
 * CrashGuard to decide whether a restart screen is shown.
 */
package com.sydator.happybuy.utils;

import android.content.Intent;
import android.os.Process;

import com.sydator.happybuy.activities.CrashActivity;
import com.sydator.happybuy.context.HappyBuy;

/**
 * Logs an uncaught exception with the screens visited, offers a restart in CrashActivity (unless the
 * app crashed while starting) and ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final HappyBuy app;

    public CrashHandler(HappyBuy app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.debugWithThrowable("crash", "screens: " + ActivityPathTracker.getInstance(), ex);
        if (!CrashGuard.getInstance().isStartupCrash()) {
            Intent intent = new Intent(app, CrashActivity.class);
            // CLEAR_TASK together with NEW_TASK drops the crashed screens, so CrashActivity starts
            // in a clean task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
        }
        // The process is killed in every case, after the intent has been sent, so the crashed
        // state is never resumed.
        Process.killProcess(Process.myPid());
    }
}

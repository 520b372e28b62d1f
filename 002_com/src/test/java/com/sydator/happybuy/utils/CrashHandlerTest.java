/*
 * Crashes are raised by throwing from a fresh thread so the app's default uncaught-exception
 * handler runs. The tests then inspect the next started Intent and the dialog that CrashActivity
 * shows. The same sequence checks both the restart path and the exit path.
 */
package com.sydator.happybuy.utils;

import static com.sydator.happybuy.Screens.started;
import static org.junit.Assert.*;

import android.content.Intent;

import com.plugin.res.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.activities.CrashActivity;
import com.sydator.happybuy.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** An uncaught exception reaches CrashHandler, which offers CrashActivity's restart and exit. */
public class CrashHandlerTest extends AppTestCase {

    /**
     * join returns only after the thread has died and the uncaught handler has finished, so the
     * assertions that follow see its effects.
     */
    static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
    }

    /**
     * Checks that the Intent targets CrashActivity, then builds that activity from it so its
     * dialog is created.
     */
    static CrashActivity crashScreen() {
        Intent intent = started();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
    }

    @Test
    public void aCrashOffersRestartAndExit() throws Exception {
        crash();
        // Right after start-up, a crash starts no activity.
        assertNull("no restart offered for a crash while starting", started());

        // The same crash opens CrashActivity only once the simulated clock has moved 6 seconds on,
        // so the outcome depends on the time elapsed since start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        crash();
        CrashActivity restart = crashScreen();
        // The positive button relaunches SplashActivity and finishes the crash screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(restart.isFinishing());

        crash();
        CrashActivity exit = crashScreen();
        // The negative button starts nothing and only finishes the crash screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertNull(started());
        assertTrue(exit.isFinishing());
    }
}

/*
 * Checks that every Log level, with and without a throwable, writes under the tag the caller
 * passes.
 */
package com.netease.lede.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogTest {

    @Test
    public void eachLevelLogsUnderTheTagItIsGiven() {
        Log.setEnabled(true);
        Throwable tr = new Exception("cause");
        Log.d("Caller", "d");
        Log.d("Caller", "d", tr);
        Log.e("Caller", "e");
        Log.e("Caller", "e", tr);
        Log.i("Caller", "i");
        Log.i("Caller", "i", tr);
        Log.v("Caller", "v");
        Log.v("Caller", "v", tr);
        Log.w("Caller", "w");
        Log.w("Caller", "w", tr);
        // Ten calls, five levels each with and without a throwable, give ten entries under
        // "Caller".
        assertEquals(10, ShadowLog.getLogsForTag("Caller").size());
        // Nothing appears under Log's own tag, so the given tag replaces it rather than adding to
        // it.
        assertEquals(0, ShadowLog.getLogsForTag(Log.getTag()).size());
    }
}

/*
 * Starts two AboutActivity screens and stops them in turn. The foreground flag must stay set until
 * the last started screen stops. AppState's context must follow the most recently started screen,
 * and the path tracker must record both screens.
 */
package com.sydator.happybuy.context;

import static org.junit.Assert.*;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.activities.AboutActivity;
import com.sydator.happybuy.utils.ActivityPathTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Foreground tracking: the lifecycle callbacks drive HappyBuy.onAppResume / onAppStop. */
public class LifecycleRegistrarTest extends AppTestCase {

    @Test
    public void theAppStaysForegroundWhileAnyScreenIsStarted() {
        ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(AppState.isForeground);
        assertSame(first.get(), AppState.getInstance().getContext());
        ActivityController<AboutActivity> second = Robolectric.buildActivity(AboutActivity.class).setup();
        // The tracker's string form must end with two AboutActivity entries, one per started
        // screen.
        assertTrue(ActivityPathTracker.getInstance().toString().endsWith("AboutActivity, AboutActivity]"));
        first.pause().stop();
        assertTrue(AppState.isForeground);
        second.pause().stop();
        assertFalse(AppState.isForeground);
    }
}

/*
 * Drives PluginTranslucentActivity's install dialog. show builds the activity with packageName,
 * content and size extras. The helpers read views from the static progressDialog, so they always
 * see the dialog of the most recently shown activity. The negative button starts the install and
 * the positive button cancels. Idling the main looper lets queued install steps run before the
 * tests check the toasts and whether the activity is finishing.
 */
package com.netease.tech.uibusimpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.tech.plugin.core.PluginLoader;
import com.plugin.res.R;
import com.sydator.happybuy.AppTestCase;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The install dialog of a plug-in: text and size, install through the bundle manager, the result toasts. */
public class PluginTranslucentActivityTest extends AppTestCase {

    static PluginTranslucentActivity show(String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginTranslucentActivity.class)
                .putExtra("packageName", packageName).putExtra("content", "Install the circle?").putExtra("size", "1.2M");
        return Robolectric.buildActivity(PluginTranslucentActivity.class, intent).setup().get();
    }

    static View view(int id) {
        // progressDialog is static, so after several show calls this reads the dialog of the last
        // one.
        return PluginTranslucentActivity.progressDialog.findViewById(id);
    }

    static String text() {
        return ((TextView) view(R.id.textView1)).getText().toString();
    }

    @Test
    public void installsThePluginWithProgress() {
        Bundle circle = PluginLoader.getService().getBundleInfo("com.netease.plugin.circle");
        // Stopping the bundle first lets the test see the install make it ACTIVE again.
        circle.stop();
        PluginTranslucentActivity activity = show("com.netease.plugin.circle");
        assertEquals("Install the circle?", text());
        view(R.id.negativeButton).performClick();
        // Right after the click the text is pre_download; installing appears only once the looper
        // has run.
        assertEquals(activity.getString(R.string.pre_download), text());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.installing), text());
        assertEquals(activity.getString(R.string.install_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Bundle.ACTIVE, circle.getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressTextShowsSizeAndPercentInStepsAboveTwo() {
        PluginTranslucentActivity activity = show("com.netease.plugin.circle");
        view(R.id.negativeButton).performClick();
        // Wraps the button's InstallClickListener so the test can feed progress directly.
        InstallEventListener listener = new InstallEventListener((InstallClickListener) shadowOf(view(R.id.negativeButton)).getOnClickListener());
        // 512 of 2048 is 25 percent, shown together with the size extra "1.2M".
        listener.onProgress(512, 2048);
        String quarter = String.format(activity.getString(R.string.download_percent), "1.2M", 25);
        assertEquals(quarter, text());
        // 553 of 2048 rounds down to 27, only 2 above the 25 shown, so the text stays unchanged.
        listener.onProgress(553, 2048);
        assertEquals(quarter, text());
        // 600 of 2048 rounds down to 29, 4 above 25, so the text updates.
        listener.onProgress(600, 2048);
        assertEquals(String.format(activity.getString(R.string.download_percent), "1.2M", 29), text());
    }

    @Test
    public void cancelAndErrorsEndWithTheirStrings() {
        PluginTranslucentActivity activity = show("com.netease.plugin.circle");
        view(R.id.negativeButton).performClick();
        // Cancelling after the install has started ends with the download_cancel toast.
        view(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.download_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // An unknown package name ends with the dowload_error toast.
        show("com.netease.plugin.unknown");
        view(R.id.negativeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.dowload_error), ShadowToast.getTextOfLatestToast());

        // cancel before installing just closes
        PluginTranslucentActivity closed = show("com.netease.plugin.circle");
        // Cancelling before the install has started closes the screen.
        view(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(closed.isFinishing());
    }
}

/*
 * Drives LongLinkActivity through Robolectric with the message type and JSON content that it reads
 * from its intent extras, and checks the two message kinds tested here. Type 4 shows a picture
 * that opens its url when tapped. Type 5 shows a dialog whose link button appears only when both a
 * button name and a url are given. Each case checks the next started screen through Screens.next
 * and that the activity finishes once the user acts.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LongLinkActivityTest extends AppTestCase {
    static final String PAGE = "http://127.0.0.1/notice.html";

    /**
     * Puts the type and content under the extras msgType and msgContent and runs the full create,
     * start and resume cycle through setup. When this returns, the activity has already read the
     * content and shown its views or its dialog.
     */
    static LongLinkActivity show(int type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongLinkActivity.class).putExtra("msgType", type).putExtra("msgContent", content);
        return Robolectric.buildActivity(LongLinkActivity.class, intent).setup().get();
    }

    @Test
    public void pictureOpensItsLinkWhenTapped() {
        LongLinkActivity a = show(4, "{\"imgUrl\":\"http://" + stubs.server.StubServers.api.getHost() + "/img/a.png\",\"url\":\"" + PAGE + "\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.msg_type_pic).getVisibility());
        a.findViewById(R.id.pic_image).performClick();
        assertEquals(PAGE, Screens.next().getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void textShowsALinkButtonOnlyWithNameAndUrl() {
        // Content with title, content, buttonName and url, so the dialog must show the message
        // text and a positive button labelled with buttonName.
        LongLinkActivity a = show(5, "{\"title\":\"公告\",\"content\":\"内容\",\"buttonName\":\"去看看\",\"url\":\"" + PAGE + "\"}");
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        assertEquals("内容", ((TextView) linkDialog.findViewById(com.plugin.res.R.id.message)).getText().toString());
        Button go = linkDialog.findViewById(com.plugin.res.R.id.positiveButton);
        assertEquals("去看看", go.getText().toString());
        go.performClick();
        assertEquals(PAGE, Screens.next().getStringExtra("url"));
        assertTrue(a.isFinishing());

        // The same content without buttonName hides the positive button. The negative button is
        // then the only way out, and it still finishes the activity.
        LongLinkActivity plain = show(5, "{\"title\":\"公告\",\"content\":\"内容\",\"url\":\"" + PAGE + "\"}");
        Dialog plainDialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, plainDialog.findViewById(com.plugin.res.R.id.positiveButton).getVisibility());
        plainDialog.findViewById(com.plugin.res.R.id.negativeButton).performClick();
        assertTrue(plain.isFinishing());
    }
}

/*
 * Checks that ListDialogAdapter, when getView is handed a row already built for position 0,
 * rebinds it to position 2. The row must then show "c", and a click on it must report index 2 to
 * the item click listener.
 */
package com.sydator.happybuy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.sydator.happybuy.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListDialogAdapterTest extends AppTestCase {

    @Test
    public void recycledRowShowsAndReportsItsNewItem() {
        Context context = RuntimeEnvironment.getApplication();
        ListDialogAdapter adapter = new ListDialogAdapter(context, new CharSequence[] {"a", "b", "c"}, new Dialog(context));
        // An array so the lambda can write the index; it stays -1 if no click reaches the
        // listener.
        int[] clicked = {-1};
        adapter.setItemClickListener((dialog, which) -> clicked[0] = which);
        ListView list = new ListView(context);
        // The inner call builds row 0 and the outer call reuses it as convertView, so the row must
        // be rebound rather than keep item 0.
        TextView row = (TextView) adapter.getView(2, adapter.getView(0, null, list), list);
        assertEquals("c", row.getText().toString());
        row.performClick();
        assertEquals(2, clicked[0]);
    }
}

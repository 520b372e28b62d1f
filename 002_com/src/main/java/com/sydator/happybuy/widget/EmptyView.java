/*
 * A plain TextView with only the XML-inflation constructor, so it can be built from a layout but
 * not from a Context alone.
 */
package com.sydator.happybuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shown in place of a page that failed to load; the layout gives its text.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

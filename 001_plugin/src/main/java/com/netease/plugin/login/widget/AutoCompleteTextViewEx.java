/*
 * showSuggestions calls the protected performFiltering with key code 0, which starts the adapter's
 * filter for the given text.
 */
package com.netease.plugin.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView whose suggestions can be asked for directly, e.g. when the field gains focus.
 */
public class AutoCompleteTextViewEx extends AutoCompleteTextView {

    /**
     * Only the XML-inflation constructor is provided.
     */
    public AutoCompleteTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSuggestions(String text) {
        performFiltering(text, 0);
    }
}

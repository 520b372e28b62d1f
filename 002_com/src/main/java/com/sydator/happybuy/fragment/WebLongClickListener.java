/*
 * Consumes every long press on the WebView by returning true, so no default long-press handling
 * follows.
 */
package com.sydator.happybuy.fragment;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {
    final BaseWebViewFragment fragment;

    WebLongClickListener(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

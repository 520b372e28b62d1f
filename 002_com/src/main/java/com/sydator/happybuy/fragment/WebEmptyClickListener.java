/*
 * Retries its fragment's page load when the error view is tapped, through the throttled reload.
 */
package com.sydator.happybuy.fragment;

import android.view.View;

class WebEmptyClickListener implements View.OnClickListener {
    final BaseWebViewFragment fragment;

    WebEmptyClickListener(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}

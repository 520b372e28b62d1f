/*
 * Click handler that finishes the given activity; BaseFragActivity.showBackButton attaches it to
 * the left title button.
 */
package com.netease.plugin.login.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseFragActivity activity;

    FinishClickListener(BaseFragActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

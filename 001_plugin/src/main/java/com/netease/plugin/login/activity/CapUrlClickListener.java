/*
 * A click asks the login service to exchange the stored token, passing null for both leading
 * arguments and this object as the callback; the reply arrives in onCompleted, which writes it to
 * the activity's user info view.
 */
package com.netease.plugin.login.activity;

import android.view.View;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.callback.URSTicketCallback;

/**
 * Exchanges the stored URS token for a web ticket and shows the result code and ticket.
 */
class CapUrlClickListener implements View.OnClickListener, URSTicketCallback {
    final MainActivity activity;

    CapUrlClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PluginServices.getInstance().getLoginService().exchangeTicket(null, null, this);
    }

    @Override
    public void onCompleted(int code, String ticket) {
        // Code and ticket are joined with a colon, so code 5 and ticket T show as 5:T.
        activity.userInfoView.setText(code + ":" + ticket);
    }
}

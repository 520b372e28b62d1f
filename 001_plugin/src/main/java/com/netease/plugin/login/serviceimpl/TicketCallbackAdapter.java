/*
 * Adapts LoginManager's failure callback to a URSTicketCallback by passing on the result code and
 * description reported for a ticket exchange.
 */
package com.netease.plugin.login.serviceimpl;

import com.netease.plugin.login.callback.URSTicketCallback;

import plugin.login.LoginFailureCallback;

class TicketCallbackAdapter implements LoginFailureCallback {

    private final LoginServiceImpl loginServiceImpl;
    final URSTicketCallback cb;

    TicketCallbackAdapter(LoginServiceImpl loginServiceImpl,
                                 URSTicketCallback cb) {

        this.loginServiceImpl = loginServiceImpl;

        this.cb = cb;
    }

    @Override
    public void onFailure(int resultCode, String desc) {

        // cb may be null; the report is then dropped.
        if (cb != null) {
            cb.onCompleted(resultCode, desc);
        }
    }
}

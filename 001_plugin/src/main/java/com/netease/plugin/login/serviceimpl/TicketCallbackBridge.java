/*
 * Adapts a TicketResultCallback to a URSTicketCallback: onTicketResult passes the result code and
 * error message unchanged to the wrapped callback's onCompleted. The login service it is built
 * with is kept in a field alongside the callback.
 */
package com.netease.plugin.login.serviceimpl;

import com.netease.plugin.login.callback.URSTicketCallback;

import plugin.login.TicketResultCallback;

class TicketCallbackBridge implements TicketResultCallback {

    /* *********************************************
     * Fields
     ***********************************************/
    final LoginServiceImpl loginService;

    final URSTicketCallback ticketCallback;

    /* *********************************************
     * Constructors
     ***********************************************/
    TicketCallbackBridge(LoginServiceImpl loginService, URSTicketCallback ticketCallback) {
        this.loginService = loginService;
        this.ticketCallback = ticketCallback;
    }

    /* *********************************************
     * Public Methods
     ***********************************************/
    @Override
    public void onTicketResult(int resultCode, String errorMessage) {
        // A null ticket callback is allowed, and the result is then dropped without error.
        if (ticketCallback != null) {
            ticketCallback.onCompleted(resultCode, errorMessage);
        }
    }

}

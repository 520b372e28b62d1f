/*
 * Callback that receives an error code and message when a ticket exchange completes.
 */
package com.netease.plugin.login.callback;

public interface URSTicketCallback {
    void onCompleted(int ecode, String errmsg);
}

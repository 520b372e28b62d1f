/*
 * Message carrying whether an account refresh succeeded. The no-argument constructor leaves the
 * flag at true, so only a failure needs the boolean constructor.
 */
package com.netease.caipiao.publicservice.EventBusMessage;

public class AccountRefreshMessage {
    boolean refreshSuccess = true;

    public AccountRefreshMessage() {
    }

    public AccountRefreshMessage(boolean refreshSuccess) {
        this.refreshSuccess = refreshSuccess;
    }

    public boolean isRefreshSuccess() {
        return refreshSuccess;
    }

    public void setRefreshSuccess(boolean refreshSuccess) {
        this.refreshSuccess = refreshSuccess;
    }
}

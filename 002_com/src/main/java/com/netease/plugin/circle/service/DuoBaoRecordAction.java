/*
 * Declares a record view provider: set the account, build a core or list view, and refresh
 * asynchronously, with a listener told when the refresh finishes.
 */
package com.netease.plugin.circle.service;

import android.view.View;

public interface DuoBaoRecordAction {
    public enum LiveViewType {
        COREVIEW,
        LISTVIEW,
    }

    void setAccountId(String account);

    View generateView(LiveViewType viewType);

    void refreshData(DuoBaoRecordRefreshFinishListener listener);

    boolean isDataEmpty();
}

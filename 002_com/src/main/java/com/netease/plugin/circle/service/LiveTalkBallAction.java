/*
 * Declares a live-talk component for a basketball or football feed that builds four kinds of
 * views, refreshes data for an account and connects emoji input to a resize-listener setter.
 */
package com.netease.plugin.circle.service;

import android.content.Context;
import android.view.View;

public interface LiveTalkBallAction {
    public enum LiveBallType {
        BASKETBALL,
        FOOTBALL,
    }

    public enum LiveViewType {
        COREVIEW,
        LISTVIEW,
        INPUTAREA,
        REFRESHICON,
    }

    View generateView(LiveViewType viewType);

    void refreshData(String account);

    void initEmojiController(Context context, ResizeListenerSetter setter);

    boolean isDataEmpty();
}

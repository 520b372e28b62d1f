/*
 * Declares a factory that builds a LiveTalkBallAction for an account and a ball type.
 */
package com.netease.plugin.circle.service;

import android.content.Context;

public interface CircleLiveService {
    LiveTalkBallAction generateCommentList(Context context, String account,
            LiveTalkBallAction.LiveBallType liveBallType);
}

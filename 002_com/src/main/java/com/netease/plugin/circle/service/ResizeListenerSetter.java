package com.netease.plugin.circle.service;

/**
 * Given to the circle plug-in with LiveTalkBallAction.initEmojiController; nothing in this app calls it.
 */
public interface ResizeListenerSetter {
}

package com.netease.caipiao.publicservice;

/**
 * 游戏信息 (the host answers null for every game).
 */
public class GameInfo {
}

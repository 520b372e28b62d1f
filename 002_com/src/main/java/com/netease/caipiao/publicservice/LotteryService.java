/*
 * Contract a lottery host offers to other modules. It covers a source string with getter and
 * setter, and account refresh and nickname updates that report back through ActionDoneListener. It
 * also covers lookups keyed by a gameEn code, coin count, extra info and feature flags. Both
 * autoLogin forms and startWebView are deprecated.
 */
package com.netease.caipiao.publicservice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public interface LotteryService {

    String getSource();

    void setSource(String source);

    /**
     * 更新账户信息
     */
    void refreshAccount(ActionDoneListener listener);

    /**
     * 获取游戏信息
     */
    GameInfo getGameInfo(String gameEn);

    String getGameStrByGameEn(String gameEn);

    @Deprecated
    void autoLogin();

    @Deprecated
    void autoLogin(Uri uri);

    String[] getMoreBonusRules(String gameEn);

    /**
     * 更新昵称
     */
    void updateNickName(String nickname, ActionDoneListener listener);

    @Deprecated
    void startWebView(Activity act, String url, Bundle extras);

    String getCoinNum();

    Bundle getExtraInfo();

    boolean isUseHttpDns();

    void logoutForPlugin();

    void showCS50Window();
}

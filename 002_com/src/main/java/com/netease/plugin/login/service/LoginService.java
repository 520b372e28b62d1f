/*
 * Defines the login contract: broadcast actions and extra keys for login events, three numeric
 * login states, and calls for auto login, logout, app credential setup, ticket exchange and access
 * to account and third-party profile data. A caller can register a URSLoginCallback and reports
 * the business-side outcome through notifyBusinessLoginResult. getLoginFragment hands out a
 * support-library Fragment that hosts the login UI.
 */
package com.netease.plugin.login.service;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.netease.plugin.login.callback.URSLoginCallback;
import com.netease.plugin.login.callback.URSTicketCallback;

public interface LoginService {

    /**
     * 相关广播的 action 定义
     */
    public static final String INTENT_ACTION_LOGGED_IN = "com.netease.tech.intent.action.LOGGED_IN";
    public static final String INTENT_ACTION_THIRD_LOGIN_SUCCESS = "com.netease.tech.intent.action.THIRD_LOGIN_SUCCESS";
    public static final String INTENT_ACTION_LOGGED_OUT = "com.netease.tech.intent.action.LOGGED_OUT";
    public static final String INTENT_ACTION_LOGGED_CANCELED = "com.netease.tech.intent.action.LOGGED_CANCEL";
    public static final String INTENT_QQ_WAP_LOGIN = "com.netease.tech.intent.action.QQ_WAP_LOGIN";
    public static final String INTENT_WX_CLIENT_LOGIN = "com.netease.tech.intent.action.WX_CLIENT_LOGIN";
    /**
     * backuri
     */
    public static final String DATA_BACK_URI = "backUri";

    public static final String DATA_KEYBOARD = "pop_keyboard";

    /**
     * getState returns one of these three values: logged out, logged in, or a login in progress.
     */
    public static final int STATE_LOGOUT = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGINING = 2;

    /**
     * Key under which the login result is stored.
     */
    public static final String LOGIN_RESULT_KEY = "isLoginSuccess";


    /**
     * 进行自动登录
     */
    boolean autoLogin(boolean showLoading);

    boolean autoLogin(boolean showLoading, Uri backUri);

    /**
     * 返回登录状态
     */
    int getState();

    /**
     * 退出登录
     */
    public void logout();

    /**
     * 获取登录的Fragment
     */
    public Fragment getLoginFragment();

    /**
     * 设置产品的APPID,APPKEY
     */
    public void setAppId(String ursAppId, String ursAppKey, String eqAppKey);

    /**
     * Exchanges an account and secure code through the URS service and reports the result to the
     * given URSTicketCallback as an error code and message.
     */
    public void exchangeTicket(String account, String ursSecureCode, URSTicketCallback receiver);

    /**
     * Account and third-party profile data are exposed through the two separate accessor services
     * returned here.
     */
    public URSInfoService getURSInfoService();

    public ThirdpartInfoService getThirdpartInfoService();

    public void setURSLoginCallback(URSLoginCallback callback);

    public void notifyBusinessLoginResult(boolean isLoginSuccess);
}

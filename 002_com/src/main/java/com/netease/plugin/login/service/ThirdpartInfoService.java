/*
 * Exposes WeChat and QQ login checks by ticket, plus each account's nickname and logo URL.
 */
package com.netease.plugin.login.service;

public interface ThirdpartInfoService {

    boolean isWXLogin(String ticket);

    String getWXNickName();

    String getWXLogoUrl();

    boolean isQQLogin(String ticket);

    String getQQNickName();

    String getQQLogoUrl();
}

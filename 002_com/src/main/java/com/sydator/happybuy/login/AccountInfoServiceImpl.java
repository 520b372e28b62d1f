/*
 * Builds the account description handed to shared services from the current UserSession and the
 * login service. Each call refills the same AccountInfo and extras Bundle, so a result obtained
 * earlier changes on the next call, and null is returned when there is no session. The display
 * name comes from the session nickname, else a WeChat or QQ avatar with a reset flag, else the
 * account alias.
 */
package com.sydator.happybuy.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.types.beans.UserSession;
import com.netease.plugin.login.service.ThirdpartInfoService;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;

/**
 * 账号信息服务
 */
public class AccountInfoServiceImpl implements AccountInfoService {

    // 只复制一份实例，不重新分配内存空间
    AccountInfo accountInfo = new AccountInfo();
    /**
     * Shared by every call and reattached to accountInfo each time.
     */
    Bundle extras = new Bundle();

    @Override
    public AccountInfo getAccountInfo() {
        UserSession session = AppState.getInstance().getUserSession();
        // Cleared first on every call, including the no-session case, so keys from an earlier
        // session never carry into the next result.
        extras.clear();
        accountInfo.setExtraPamas(extras);
        if (null != session) {

            accountInfo.setState(AppState.getInstance().getLoginService().getState());
            accountInfo.setId(AppState.getInstance().getLoginService().getURSInfoService().getURSId());
            accountInfo.setToken(AppState.getInstance().getLoginService().getURSInfoService().getURSToken());
            accountInfo.setUserName(session.getUser());
            accountInfo.setSession(session.getId());

            // Nickname and avatar are reset so values from an earlier call do not remain when the
            // branches below set nothing.
            accountInfo.setNickName(null);
            accountInfo.setAvatar(null);

            // Stays false unless the account is a WeChat or QQ login with no session nickname.
            extras.putBoolean("ifResetNickname", false);
            // The six circle keys are present only when the session has circle info, so a reader
            // must treat them as optional.
            if (session.getCircleInfo() != null){
                extras.putInt("avatarFlag",session.getCircleInfo().getAvatarFlag());
                extras.putInt("circleUserId",session.getCircleInfo().getUserId());
                extras.putString("userIconUrl",session.getCircleInfo().getAvatarUrl());
                extras.putInt("imageMaxSize",session.getCircleInfo().getImageMaxSize());
                extras.putInt("imageZipRate",session.getCircleInfo().getImageZipRate());
                extras.putInt("level",session.getCircleInfo().getLevel());
            }

            ThirdpartInfoService thirdpartInfoService = AppState.getInstance().getLoginService().getThirdpartInfoService();
            // A non-empty session nickname wins and skips the third-party checks, leaving the
            // avatar null.
            if (!TextUtils.isEmpty(session.getNickName())) {
                accountInfo.setNickName(session.getNickName());
            } else {
                // 昵称
                if (thirdpartInfoService.isWXLogin(session.getAccount())) {
                    // 是微信登陆
                    String url = thirdpartInfoService.getWXLogoUrl();
                    // The avatar is set only when the logo URL is non-empty; the reset flag below
                    // is set either way.
                    if (!TextUtils.isEmpty(url))
                        accountInfo.setAvatar(url);
                    extras.putBoolean("ifResetNickname", true);
                } else if (thirdpartInfoService.isQQLogin(session.getAccount())) {
                    // 是qq登陆
                    String url = thirdpartInfoService.getQQLogoUrl();
                    if (!TextUtils.isEmpty(url))
                        accountInfo.setAvatar(url);
                    extras.putBoolean("ifResetNickname", true);
                } else {
                    // 网易通行证登陆
                    if (!TextUtils.isEmpty(session.getAlias())) {
                        // 网站设置的昵称
                        accountInfo.setNickName(session.getAlias());
                    }
                }
            }
        } else {
            return null;
        }
        return accountInfo;
    }
}

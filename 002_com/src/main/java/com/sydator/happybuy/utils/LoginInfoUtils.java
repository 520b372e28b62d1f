/*
 * Reads third-party login info through AppState's login service. When either the service or its
 * info service is missing, every account counts as an ordinary one.
 */
package com.sydator.happybuy.utils;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.ThirdpartInfoService;

/**
 * WeChat and QQ logins, as the login plug-in tells them apart.
 */
public class LoginInfoUtils {

    private static ThirdpartInfoService thirdpartInfo() {
        LoginService service = AppState.getInstance().getLoginService();
        return service == null ? null : service.getThirdpartInfoService();
    }

    public static boolean isThirdPartyLogin(String account) {
        ThirdpartInfoService info = thirdpartInfo();
        // Example: with no login service, this returns false for any account.
        return info != null && (info.isWXLogin(account) || info.isQQLogin(account));
    }

    /**
     * The WeChat or QQ nickname for those logins, otherwise the account.
     */
    public static CharSequence getLoginDisplayName(String account) {
        ThirdpartInfoService info = thirdpartInfo();
        // WeChat is checked before QQ, so an account matching both shows the WeChat nickname.
        if (info != null && info.isWXLogin(account)) {
            return info.getWXNickName();
        }
        if (info != null && info.isQQLogin(account)) {
            return info.getQQNickName();
        }
        return account;
    }
}

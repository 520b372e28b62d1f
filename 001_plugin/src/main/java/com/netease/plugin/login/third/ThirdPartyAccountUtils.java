/*
 * Static checks that classify a URS user name as QQ, WeChat or either, by its domain suffix. Null
 * or empty names are never third-party.
 */
package com.netease.plugin.login.third;

import android.text.TextUtils;

public class ThirdPartyAccountUtils {
    public static boolean isQQAccount(String ursName) {
        return !TextUtils.isEmpty(ursName) && ursName.endsWith("@tencent.163.com");
    }

    public static boolean isWXAccount(String ursName) {
        return !TextUtils.isEmpty(ursName) && ursName.endsWith("@wx.163.com");
    }

    public static boolean isThirdPartAccount(String ursName) {
        return isQQAccount(ursName) || isWXAccount(ursName);
    }
}

/*
 * Tags crash reports with the current user: the logged-in account when present, otherwise the
 * device ID.
 */
package com.sydator.happybuy.utils;

import com.sydator.happybuy.context.AppState;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashUserHelper {

    private static CrashUserHelper instance;

    public static CrashUserHelper getInstance() {
        if (instance == null) {
            instance = new CrashUserHelper();
        }
        return instance;
    }

    private CrashUserHelper() {
    }

    // 获取用户账号 获取DeviceId 填入userId
    public void reportUserId() {
        String account = AppState.getInstance().getUserSession().getAccount();
        String deviceID = AppState.getInstance().getDeviceInfo().getDeviceId();
        // When both are empty nothing is set, so any earlier user ID stays in place.
        if (!AppUtils.isEmpty(account)) {
            CrashReport.setUserId(account);
        } else if (!AppUtils.isEmpty(deviceID)) {
            CrashReport.setUserId(deviceID);
        }
    }
}

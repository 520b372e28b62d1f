/*
 * Each answer is read fresh from AppConfig or ServerConfig on every call, except the API level,
 * which is a fixed constant rather than the device's SDK level.
 */
package com.sydator.happybuy.login;

import android.os.Build;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.context.AppConfig;
import com.netease.tech.baseservice.AppInfoService;

/**
 * Exposes AppConfig values and the server test mode to shared services.
 */
public class AppInfoServiceImpl implements AppInfoService {

    @Override
    public String getProduct() {
        // Reports the device key as the product, and getVersionCode below reports the build
        // number.
        return AppConfig.getDeviceKey();
    }

    @Override
    public String getVersion() {
        return AppConfig.getVersion();
    }

    @Override
    public String getVersionCode() { return AppConfig.getBuildNumber();}

    @Override
    public String getChannel() {
        return AppConfig.getChannel();
    }

    @Override
    public String getUserAgent() {
        return AppConfig.getUserAgent();
    }

    @Override
    public int getAPILevel() {
        return Build.VERSION_CODES.O_MR1; //27
    }

    @Override
    public boolean isTest() {
        return ServerConfig.getInstance().isTestMode();
    }
}

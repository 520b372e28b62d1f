/*
 * One instance, created when the class loads, holds the channel configuration object and a package
 * name recorded from a Context. ChannelConfig returns fixed values for the product key, push, pay
 * switch and login identifiers, and only the Wx app id is read from ThirdPartyConfig.
 */
package com.sydator.happybuy.channel;

import android.content.Context;

import com.sydator.happybuy.context.ThirdPartyConfig;

/**
 * 渠道配置：产品key、推送、微信、URS登录的应用信息
 */
public class ChannelManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ChannelManager instance = new ChannelManager();
    /**
     * The same config object is returned on every call.
     */
    private final ChannelConfig channelConfig = new ChannelConfig();
    /**
     * Stays null until loadPackageName has been called.
     */
    private String packageName;

    public static ChannelManager getInstance() {
        return instance;
    }

    public void loadPackageName(Context context) {
        packageName = context.getPackageName();
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public static class ChannelConfig {

        public String getKey() {
            return "yiyuangou";
        }

        public String getPushAppId() {
            return "hyg_push";
        }

        public String getPushAppKey() {
            return "hyg_push_key";
        }

        public String getWxAppId() {
            return ThirdPartyConfig.weixinAppId;
        }

        public boolean isWxPaySwitchOn() {
            return true;
        }

        public String getLoginAppId() {
            return "hyg_login";
        }

        public String getLoginAppKey() {
            return "hyg_login_key";
        }

        public String getLoginAppSecret() {
            return "hyg_login_secret";
        }
    }
}

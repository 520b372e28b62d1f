/*
 * Reads the host's currency mode and online config values by key.
 */
package com.netease.caipiao.publicservice;

public interface OnlineConfigService {
    int getCurrencyMode();

    String getOnlineConfigByKey(String key);
}

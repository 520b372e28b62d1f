/*
 * Declares switches for snapshot capture and debug mode in data collection.
 */
package com.netease.plugin.datacollection.service;

public interface DataCollectionConfigService {
    void setEnableSnapshot(boolean enable);

    boolean isEnableSnapshot();

    void setDebug(boolean isDebug);
}

/*
 * Sends one custom analytics log entry labelled by a tag.
 */
package com.netease.caipiao.publicservice;

public interface MobileAnalysisService {
    void sendCustomLog(String tag, String info);
}

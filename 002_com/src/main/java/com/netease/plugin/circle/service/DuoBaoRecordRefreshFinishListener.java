package com.netease.plugin.circle.service;

/**
 * Given to the circle plug-in with DuoBaoRecordAction.refreshData; nothing in this app calls it.
 */
public interface DuoBaoRecordRefreshFinishListener {
}

/*
 * Read-only accessors for URS account identifiers, key, token, alias and names.
 */
package com.netease.plugin.login.service;

public interface URSInfoService {

    String getURSId();

    String getNeURSKey();

    String getURSToken();

    String getURSAlias();

    String getMasterAccount();

    String getUserName();
}

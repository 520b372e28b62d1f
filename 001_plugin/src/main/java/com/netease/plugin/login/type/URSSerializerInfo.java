/*
 * Holds the alias, user name and master account set by callers, while getURSId, getURSToken and
 * getNeURSKey read live values from the LoginManager singleton instead of from fields. Those three
 * therefore reflect whatever LoginManager's preferences hold at call time, and need
 * LoginManager.init to have run first.
 */
package com.netease.plugin.login.type;

import plugin.login.LoginManager;

public class URSSerializerInfo {
    private String ursAlias;
    private String userName;
    private String masterAccount;

    public void setUrsAlias(String ursAlias) {
        this.ursAlias = ursAlias;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(String masterAccount) {
        this.masterAccount = masterAccount;
    }

    public String getURSId() {
        return LoginManager.getInstance().getURSId();
    }

    public String getURSToken() {
        return LoginManager.getInstance().getURSToken();
    }

    public String getURSAlias() {
        return ursAlias;
    }

    public String getNeURSKey() {
        return LoginManager.getInstance().getNeURSKey();
    }
}

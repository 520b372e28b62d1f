/*
 * Supplies URS account details. Id, token and key are read live from LoginManager on every call,
 * while alias, user name and master account are plain fields that callers set.
 */
package com.netease.plugin.login.serviceimpl;

import com.netease.plugin.login.service.URSInfoService;

import plugin.login.LoginManager;

public class URSInfoServiceImpl implements URSInfoService {

	private String ursAlias;
	private String userName;
	private String masterAccount;

	public void setUrsAlias(String ursAlias) {
		this.ursAlias = ursAlias;
	}

	@Override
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

	/**
	 * Not cached, so a change in LoginManager shows up at once. autoLogin relies on this to test
	 * for an existing session.
	 */
	@Override
	public String getURSId() {
		return LoginManager.getInstance().getURSId();
	}

	@Override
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

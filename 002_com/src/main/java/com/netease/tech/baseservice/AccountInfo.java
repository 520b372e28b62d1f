/*
 * Mutable holder for one user's login data: a state number, id, token, user name, session, nick
 * name, avatar and an extra Bundle. Every field has a setter, but only state, user name, session
 * and the Bundle can be read back through getters.
 */
package com.netease.tech.baseservice;

import android.os.Bundle;

public class AccountInfo {
	private int state;
	private String id;
	private String token;
	private String userName;
	private String session;
	private String nickName;
	private String avatar;
	private Bundle extraPamas;

	public void setState(int state) {
		this.state = state;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExtraPamas(Bundle extraPamas) {
		this.extraPamas = extraPamas;
	}

	public int getState() {
		return state;
	}

	public String getUserName() {
		return userName;
	}

	public String getSession() {
		return session;
	}

	public Bundle getExtraPamas() {
		return extraPamas;
	}
}

/*
 * Jackson data holder for a WeChat user info reply, tagged with its own response type constant;
 * the annotation makes Jackson skip the exception property.
 */
package com.netease.plugin.login.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * WeChat sns/userinfo reply. userinfo holds the whole reply JSON; errcode and errmsg are set only
 * on failure.
 */
@JsonIgnoreProperties({"exception"})
public class WXUserInfoResponse extends LotteryResponse {
	private String errcode;
	private String errmsg;
	// Kept as a raw JSON string, so callers parse it themselves.
	private String userinfo;

	public WXUserInfoResponse() {
		super(RESPONSE_WX_USER_INFO);
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}
}

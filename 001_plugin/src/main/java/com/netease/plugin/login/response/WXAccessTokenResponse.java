/*
 * Jackson data holder for a WeChat token reply. Field and accessor names keep the reply's
 * underscore keys, so access_token and refresh_token map to JSON fields of the same names, and the
 * annotation makes Jackson skip the exception property.
 */
package com.netease.plugin.login.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * WeChat sns/oauth2/access_token reply. errcode and errmsg are set only on failure.
 */
@JsonIgnoreProperties({"exception"})
public class WXAccessTokenResponse extends LotteryResponse {
	private String access_token;
	private String refresh_token;
	private String openid;
	private String errcode;
	private String errmsg;

	public WXAccessTokenResponse() {
		// Passes its own response type constant to LotteryResponse.
		super(RESPONSE_WX_ACCESS_TOKEN);
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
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
}

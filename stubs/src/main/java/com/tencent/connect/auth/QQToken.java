// Stand-in for the Tencent QQ SDK (see Tencent): the session's token.
package com.tencent.connect.auth;

public class QQToken {
	public String accessToken;
	public String openId;
}

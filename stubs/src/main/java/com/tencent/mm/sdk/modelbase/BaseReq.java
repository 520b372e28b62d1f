// Stand-in for the WeChat SDK (see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

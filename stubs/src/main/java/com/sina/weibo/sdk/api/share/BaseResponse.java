// Stand-in for the Sina Weibo SDK (see WeiboShareSDK).
package com.sina.weibo.sdk.api.share;

/**
 * The SDK's response also carries errMsg, while this stub has errCode only.
 */
public class BaseResponse {
	public int errCode;
}

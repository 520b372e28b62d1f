// Stand-in for the Sina Weibo SDK (see WeiboShareSDK).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}

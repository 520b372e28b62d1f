// Stand-in for the Sina Weibo SDK (Weibo is not installed here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}

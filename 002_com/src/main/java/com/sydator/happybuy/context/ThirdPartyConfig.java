/*
 * Keeps three SDK identifiers as public mutable static fields that other code reads directly.
 */
package com.sydator.happybuy.context;

/**
 * 第三方分享/支付SDK的应用ID
 */
public class ThirdPartyConfig {
	public static String weixinAppId = "wx_happybuy";
	public static String sinaAppKey = "sina_happybuy";
	public static String yixinAppId = "yx_happybuy";
}

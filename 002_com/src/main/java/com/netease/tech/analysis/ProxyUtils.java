/*
 * Works out which HTTP proxy, if any, the current mobile access point needs, and applies it to an
 * Apache HttpClient. getProxyHost returns null on WiFi. Otherwise it checks the mobile network's
 * extra-info name against three WAP names, and if none match it reads the preferred APN's user
 * column. applyProxy either sets or removes the client's default-proxy route parameter, so a
 * client reused after a network change does not keep an old proxy.
 */
package com.netease.tech.analysis;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

/**
 * 提供针对联通/电信/移动WAP接入点的代理辅助类 (联通、移动WAP代理的IP为10.0.0.172，电信代理的IP为10.0.0.200)
 */
class ProxyUtils {
	/**
	 * Content URI of the preferred APN row. It is queried only when the mobile network name is not
	 * one of the three WAP names.
	 */
	public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * 取得当前接入点的代理地址，WiFi下返回null
	 */
	public static String getProxyHost(Context context) {
		if (context == null || isWifi(context))
			return null;
		String host = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null) {
					String name = info.getExtraInfo();
					if (name != null) {
						name = name.toLowerCase();
						// The name is lower-cased first, so "CMWAP" matches as well.
						if (name.equals("cmwap") || name.equals("3gwap") || name.equals("uniwap")) {
							host = "10.0.0.172";
						} else {
							Cursor cursor = context.getContentResolver().query(preferApnUri, null, null,
									null, null);
							if (cursor != null) {
								try {
									// If the cursor has no row, the read below throws, and the
									// outer catch leaves host null.
									cursor.moveToFirst();
									String expandextra = cursor.getString(cursor.getColumnIndex("user"));
									if (!TextUtils.isEmpty(expandextra) && expandextra.toLowerCase().startsWith("ctwap")) {
										host = "10.0.0.200";
									}
								} finally {
									cursor.close();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Any exception during the lookup gives null, which is the same result as needing no
		// proxy.
		return host;
	}

	public static void applyProxy(HttpClient client, Context context) {
		if (client != null && context != null) {
			String proxy = getProxyHost(context);
			if (proxy != null) {
				// Port 80 is used for every proxy host this method sets.
				HttpHost proxyHost = new HttpHost(proxy, 80, "http");
				client.getParams().setParameter("http.route.default-proxy", proxyHost);
			} else {
				client.getParams().removeParameter("http.route.default-proxy");
			}
		}
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = null;
			try{
				// A failure while reading the active network counts as not WiFi, so getProxyHost
				// goes on to the mobile checks.
				info = manager.getActiveNetworkInfo();
			} catch (Exception e){
				return false;
			}
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Routes in-app URIs to screens. verifyUri accepts any http or https URI, plus custom URIs whose
 * host is in ALLOWED_HOSTS. openUri dispatches on the host to sharing, the login route, the
 * identity screen, the award animation screen or an outside web link. Web URIs themselves are not
 * opened here, and the return value reports whether the URI counts as handled.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydator.happybuy.activities.HygIdentityActivity;
import com.sydator.happybuy.activities.LuckyBuyAwardShareActivity;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.ShareHelper;
import com.netease.caipiaohyg.R;
import com.netease.plugin.login.service.LoginService;
import com.netease.tech.uibus.UIRouter;

import java.util.Locale;

public class HappyBuyUriRouter implements UIRouter {
	/**
	 * Hosts accepted by verifyUri; each one has its own branch in openUri(Uri, Bundle).
	 */
	private static final String[] ALLOWED_HOSTS = new String[] { "login", "share", "hyg_awardAnimation", "openhttp", "hyg_myIdentity" };

	@Override
	public boolean openUri(String url, Bundle params) {
		// An empty or null string returns false without being parsed.
		boolean succeed = false;
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			succeed = openUri(uri, params);
		}
		return succeed;
	}

	@Override
	public boolean openUri(Uri uri, Bundle extras) {
		// Starts as true, so web URIs, and calls made while AppState holds no app, return true
		// although nothing opens.
		boolean succeed = true;
		String scheme = uri.getScheme();
		String authority = uri.getHost();
		Context context = AppState.getInstance().getApp();
		
		if (context != null && !"http".equals(scheme) && !"https".equals(scheme)) {
			if ("share".equals(authority)) {
				ShareHelper.getInstance().shareFromUri(uri);
			} else if ("login".equals(authority)) {
				String backUrl = "";
				// The caller's extras are replaced, so only pop_keyboard and an optional backUri
				// reach the login route.
				extras = new Bundle();
				extras.putBoolean("pop_keyboard", true);
				backUrl = uri.getQueryParameter("backUri");
				if(!TextUtils.isEmpty(backUrl)) {
					extras.putString("backUri", backUrl);
				}
				AppUtils.openUri("netease_login", extras);
			} else if ("hyg_myIdentity".equals(authority)) {
				//个人身份信息，需要登陆
				if (!requireLogin()) {
					Intent intent = new Intent(context, HygIdentityActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else if ("hyg_awardAnimation".equals(authority)) {
				String period = uri.getQueryParameter("period");
				String awardName = uri.getQueryParameter("awardName");
				String checkUrl = uri.getQueryParameter("checkUrl");
				boolean autoShare = "1".equals(uri.getQueryParameter("autoShare"));
				// Both period and awardName are required; without them nothing opens, yet the call
				// still returns true. For period 12 the extra reads R.string.the, then 12, then
				// R.string.period.
				if (!TextUtils.isEmpty(period) && !TextUtils.isEmpty(awardName)) {
					Intent intent = new Intent(context, LuckyBuyAwardShareActivity.class);
					intent.putExtra("awardInfoPeriod", context.getString(R.string.the) + period + context.getString(R.string.period));
					intent.putExtra("awardName", awardName);
					intent.putExtra("checkUrl", checkUrl);
					intent.putExtra("autoShare", autoShare);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else if ("openhttp".equals(authority)) {
				// getQueryParameter has already decoded the value; only a web page (http, https) opens
				String url = uri.getQueryParameter("url");
				// A missing url, or one without a scheme, gives a null target that matches neither
				// comparison, so nothing opens and the call still returns true.
				String target = AppUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(target) || "https".equalsIgnoreCase(target)) {
					succeed = AppUtils.openUri(url, null);
				}
			} else {
				// Any other host is reported as not handled.
				succeed = false;
			}
		}
		return succeed;
	}
	
	/**
	 * Returns true and opens the login route when the login service reports STATE_LOGOUT;
	 * otherwise it returns false so the caller can go on.
	 */
	private boolean requireLogin() {
		boolean intercept = true;
		if (AppState.getInstance().getLoginService().getState() == LoginService.STATE_LOGOUT) {
			Bundle extras = new Bundle();
			extras.putBoolean("pop_keyboard", true);
			AppUtils.openUri("netease_login", extras);
		} else {
			intercept = false;
		}
		return intercept;
	}

	@Override
	public boolean verifyUri(Uri uri) {
		if (uri == null || uri.getScheme() == null)
			return false;

		// Locale.US keeps the lowercase mapping the same whatever the device language.
		String scheme = uri.getScheme().toLowerCase(Locale.US);
		String authority = uri.getHost();
		if ("http".equals(scheme) || "https".equals(scheme))
			return true;

		for (String allowedAuthority : ALLOWED_HOSTS) {
			if (allowedAuthority.equals(authority))
				return true;
		}
		return false;
	}

}

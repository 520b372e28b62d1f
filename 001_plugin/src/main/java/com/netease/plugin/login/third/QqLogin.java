/*
 * QQ login by one of two paths. login() runs the Tencent SDK auth on the current activity and
 * hands the result to QqAuthListener, which calls performLogin and then fetchUserInfo.
 * openLoginPage instead opens a web login page through the UI bus, watched by QqWebViewListener.
 * onLoginSuccess stores a key and user ID passed in by its caller. Both it and logout clear the
 * cached QQ user info. The constructor needs an app ID from the login service.
 */
package com.netease.plugin.login.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.uibus.UIBusService;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import plugin.login.LoginManager;
import plugin.login.LogTags;
import plugin.login.LoginUtils;
import plugin.login.ServiceHelper;

public class QqLogin extends BaseThirdLogin {
	private final Tencent mTencent;
	private QQAuth mQQAuth;
	/**
	 * Set by QqAuthListener from the auth response just before it calls performLogin.
	 */
	String accessToken;
	/**
	 * Static, so every instance sees the app ID of the most recently constructed QqLogin; login()
	 * reuses this value.
	 */
	public static String appId = "";

	public QqLogin(final Context context) {
		super(context);
		appId = PluginServices.getInstance().getLoginService().getAppId();
		// An empty app ID makes the constructor throw, so no instance exists without one.
		if (appId.equals("")) {
			throw new RuntimeException("请先设置腾讯平台申请的appId");
		}
		mTencent = Tencent.createInstance(appId, this.context);
		mQQAuth = QQAuth.createInstance(appId, this.context);
	}

	/**
	 * The web container bundle is loaded before the lookup so its service can be found; if the
	 * lookup still returns null, the page opens with no listener to handle its result.
	 */
	private static void initWebViewListener(Activity activity) {
		ServiceHelper.loadBundle("com.netease.plugin.webcontainer", false);
		WebViewService service = (WebViewService) ServiceHelper.lookupService(WebViewService.class.getName());
		if (service != null) {
			service.setWebViewEventListener(new QqWebViewListener());
		}
	}

	public boolean isSupportSSOLogin() {
		// Returns false when the SDK object or a live activity is missing, without asking the SDK.
		if (mTencent == null || activityRef == null || activityRef.get() == null) {
			return false;
		}
		return mTencent.isSupportSSOLogin(activityRef.get());
	}

	public void fetchUserInfo() {
		// Does nothing unless a valid QQ session exists, so it only has an effect after a
		// successful SDK login.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new QqUserInfoListener(this, context, PluginContextHolder.getInstance().getStorage());
			UserInfo info = new UserInfo(context, mQQAuth.getQQToken());
			info.getUserInfo(listener);
		}
	}

	public void openLoginPage() {
		UIBusService service = PluginServices.getInstance().getUIBusService();

		// Needs both the UI bus and a live activity; otherwise nothing opens and no listener is
		// notified.
		if (service != null && activityRef != null && activityRef.get() != null) {
			initWebViewListener(activityRef.get());
			Bundle bundle = new Bundle();
			bundle.putString("title", "QQ登录");
			service.openUri(buildLoginUrl("1"), bundle);
		}
	}

	/**
	 * An empty target yields ""; otherwise the URL carries the target, the redirect URLs, the
	 * domains, the display mode, and the URS ID and product read from their holders at call time.
	 */
	private String buildLoginUrl(String target) {
		return TextUtils.isEmpty(target) ? "" : "https://auth.portal.example/outerLogin/oauth2/connect.do" + "?target=" + target + "&url=http://" + "shop.portal.example/" + "&url2=http://" + "shop.portal.example/" + "&domains=" + "shop.portal.example,portal.example" + "&display=mobile" + "&id=" + LoginManager.getInstance().getURSId() + "&product=" + PluginContextHolder.getInstance().getUrsProduct();
	}

	public void login() {
		LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec qqLoginClient");
		// A fresh QQAuth is created on each login, replacing the one made in the constructor.
		mQQAuth = QQAuth.createInstance(appId, context);
		IUiListener listener = new QqAuthListener(this, context);
		// Without a live activity the SDK login never starts, so the listener is never called.
		if (activityRef != null && activityRef.get() != null) {
			LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec mQQAuth.login");
			mQQAuth.login(activityRef.get(), "all", listener);
		}
	}

	public void onLoginSuccess(String qqKey, String uid) {
		LoginManager.getInstance().saveNeURSKey(qqKey);
		URSInfoService service = PluginServices.getInstance().getLoginService().getURSInfoService();
		if (service instanceof URSInfoServiceImpl) {
			((URSInfoServiceImpl) service).setUserName(uid);
			((URSInfoServiceImpl) service).setMasterAccount(uid);
		}
		LoginUtils.saveAccountInfo(service);
		PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGINING);

		if (PluginServices.getInstance().getLoginService().getLoginListener() != null) {
			PluginServices.getInstance().getLoginService().getLoginListener().onLoginSuccess();
		}

		// The cached QQ user info is cleared once the login has been reported.
		PluginContextHolder.getInstance().getStorage().putString("login_qqUserInfo", "");
	}

	public void logout() {
		// mQQAuth is set in the constructor, so logout can be called at any time after
		// construction.
		mQQAuth.logout(context);
		PluginContextHolder.getInstance().getStorage().putString("login_qqUserInfo", "");
	}
}

/*
 * Shared base for the third-party logins. It holds the application context and a weak reference to
 * the current activity, and it turns a provider token into a product login through LoginManager.
 * performLogin first marks the shared login service as logging in. Its callback then takes one of
 * two paths. On success it stores the returned key and account name and tells the service's
 * listener. On failure it resets the state to logged out, shows a toast on the activity if that
 * activity is still alive, and tells the listener. Both paths log the carrier and network type.
 * The activity reference starts null, so subclasses call setActivity before any flow that needs a
 * UI.
 */
package com.netease.plugin.login.third;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;

import java.lang.ref.WeakReference;

import plugin.login.LoginListener;
import plugin.login.LoginManager;
import plugin.login.LogTags;
import plugin.login.LoginUtils;

public class BaseThirdLogin {
	/**
	 * Weak so this object does not keep a finished activity alive; every use checks both the
	 * reference and get() for null.
	 */
	protected WeakReference<Activity> activityRef;
	protected Context context;

	public BaseThirdLogin(Context context) {
		// The application context is kept so this field never holds an activity.
		this.context = context.getApplicationContext();
	}

	public void setActivity(Activity activity) {
		if (activity == null) {
			// Passing null clears the reference, so later toasts and SDK calls that need an
			// activity are skipped.
			activityRef = null;
		} else {
			activityRef = new WeakReference<Activity>(activity);
		}
	}

	/**
	 * The listener callbacks run later, so the state is LOGINING from this call until one of them
	 * fires; the failure callback sets LOGOUT, while the success callback does not change the
	 * state here.
	 */
	protected void performLogin(String target, String accessToken, String refreshToken, String openID) {
		PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGINING);
		LoginManager.getInstance().loginWithProductId(target, accessToken, refreshToken, openID, new LoginListener() {

			@Override
			public void onFailure(int resultCode, String message) {
				LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec onLoginFailed = " + resultCode + ":_:" + message);
				LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec onLoginFailed = " + getCarrierName() + ":networktype:" + getNetworkType());
				if ((activityRef != null) && (activityRef.get() != null)) {
					Toast.makeText(activityRef.get(), "登录失败!", Toast.LENGTH_LONG).show();
				}
				PluginServices.getInstance().getLoginService().setLoginState(LoginService.STATE_LOGOUT);
				if (PluginServices.getInstance().getLoginService().getLoginListener() != null) {
					PluginServices.getInstance().getLoginService().getLoginListener().onLoginFailed();
				}
			}

			@Override
			public void onSuccess(String tokenID, String userName, String masterUid) {
				LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec onLoginSuccess = " + userName + ":_:" + masterUid);
				LoginUtils.logEvent(LogTags.DEBUG_TAG, "exec onLoginSuccess = " + getCarrierName() + ":networktype:" + getNetworkType());
				// The token ID from the product login is stored as the key before the account info
				// is saved.
				LoginManager.getInstance().saveNeURSKey(tokenID);
				URSInfoService ursInfoService = PluginServices.getInstance().getLoginService().getURSInfoService();
				// Only the concrete implementation has these setters, so any other URSInfoService
				// implementation is saved without a user name being set.
				if ((ursInfoService instanceof URSInfoServiceImpl)) {
					((URSInfoServiceImpl) ursInfoService).setUserName(userName);
					((URSInfoServiceImpl) ursInfoService).setMasterAccount(userName);
				}
				LoginUtils.saveAccountInfo(ursInfoService);
				if (PluginServices.getInstance().getLoginService().getLoginListener() != null) {
					PluginServices.getInstance().getLoginService().getLoginListener().onLoginSuccess();
				}
			}
		});
	}

	/**
	 * Returns a carrier label for logging: a fixed label for the operator codes listed below,
	 * otherwise the raw SIM operator string, and "" if anything throws.
	 */
	private String getCarrierName() {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = manager.getSimOperator();
			String simNumber = "";
			// Map known operator codes to a carrier name; unknown codes are returned as they are
			if (simOperator.length() > 0) {
				if ((simOperator.equals("46000")) || (simOperator.equals("46002"))) {
					simNumber = "yidong";
				} else if (simOperator.equals("46001")) {
					simNumber = "liantong";
				} else if (simOperator.equals("46003")) {
					simNumber = "dianxin";
				}
			}
			if (!TextUtils.isEmpty(simNumber)) {
				return simNumber;
			}
			return simOperator;
		} catch (Exception e) {
			return "";
		} catch (Error e) {
			return "";

		}
	}

	/**
	 * On a mobile network with non-empty extra info, returns NETTYPE_CMNET when that info
	 * lowercases to "cmnet" and NETTYPE_CMWAP for any other value. Wi-Fi gives NETTYPE_WIFI, and
	 * every other case, including no active network, gives "". For example, extra info "CMNET"
	 * lowercases to "cmnet" and gives NETTYPE_CMNET.
	 */
	public String getNetworkType() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
				if (activeNetworkInfo != null) {
					int networkType = activeNetworkInfo.getType();
					if (networkType == ConnectivityManager.TYPE_MOBILE) {
						String extraInfo = activeNetworkInfo.getExtraInfo();
						// A mobile connection with empty extra info is not matched here; it falls
						// through the Wi-Fi check and returns "".
						if (!TextUtils.isEmpty(extraInfo))
							if (extraInfo.toLowerCase().equals("cmnet")) {
								return "NETTYPE_CMNET";
							} else {
								return "NETTYPE_CMWAP";
							}
					}
					if (networkType == ConnectivityManager.TYPE_WIFI) {
						return "NETTYPE_WIFI";
					}
					return "";
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		} catch (Error e) {
			return "";

		}
	}

}

/*
 * Implements the plugin-facing LotteryService by delegating to the app's login service, request
 * classes and AppState. Three flows go through requests: refreshAccount sends a user-info request
 * answered by this object's own onResponse, updateNickName hands its result to
 * NickNameUpdateCallback, which saves the session through saveSession, and showCS50Window hands
 * its result to Cs50WindowCallback, which keeps its image target in imageTarget. Several methods
 * return fixed placeholders: null game data and bonus rules, and a coin count of "0".
 */
package com.sydator.happybuy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydator.happybuy.activities.CS50HomeActivity;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.ActivityInfoRequest;
import com.sydator.happybuy.request.ProfileRequest;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.UserInfoRequest;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.UserInfoResponse;
import com.sydator.happybuy.types.DeviceInfo;
import com.sydator.happybuy.types.beans.PopoImageInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiao.publicservice.GameInfo;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.plugin.login.service.LoginService;
import com.netease.pushcenter.host.PushCenterClient;
import com.squareup.picasso.Target;

public class LotteryServiceImpl implements ResponseListener, LotteryService {

    private static LotteryServiceImpl instance = null;

    private LotteryServiceImpl() {
    }

    public static LotteryServiceImpl getInstance() {
        if (instance == null) {
            instance = new LotteryServiceImpl();
        }
        return instance;
    }

    @Override
    public GameInfo getGameInfo(String game) {
        return null;
    }

    @Override
    public void startWebView(Activity activity, String uri, Bundle bundle) {
        AppUtils.openUri(uri, bundle);
    }

    @Override
    public void autoLogin() {
        // Each login call checks for a login service first and does nothing without one.
        if (AppState.getInstance().getLoginService() != null) {
            AppState.getInstance().getLoginService().autoLogin(true);
        }

    }

    @Override
    public void autoLogin(Uri uri) {
        if (AppState.getInstance().getLoginService() != null) {
            AppState.getInstance().getLoginService().autoLogin(true, uri);
        }
    }

    /**
     * Reports logged in only when a login service exists and is in STATE_LOGIN.
     */
    public boolean isLoggedIn() {
        LoginService loginService = AppState.getInstance().getLoginService();
        if (loginService != null) {
            return loginService.getState() == LoginService.STATE_LOGIN;
        }
        return false;
    }

    @Override
    public void logoutForPlugin() {
        if (AppState.getInstance().getLoginService() != null) {
            AppState.getInstance().getLoginService().logout();
        }
    }

    @Override
    public void refreshAccount(ActionDoneListener listener) {
        // The request is sent before the listener is stored; onResponse always calls whichever
        // listener was stored last, so overlapping refreshes share the latest one.
        UserInfoRequest uiRequest = new UserInfoRequest();
        uiRequest.setShowErrorToast(false);
        uiRequest.setListener(this);
        uiRequest.requestUserInfo();
        this.doneListener = listener;
    }

    /**
     * Set by refreshAccount and never cleared, so every later user-info response reaches it again.
     */
    private ActionDoneListener doneListener;

    @Override
    public String getCoinNum() {
        return "0";
    }

    /**
     * In this class only the user-info request from refreshAccount registers this object as
     * listener, which is what makes the cast below hold. A successful response updates the
     * session, and the listener is told in either case, with a null bundle.
     */
    @Override
    public void onResponse(LotteryResponse response) {
        if (null != response) {
            UserSession userSession = AppState.getInstance().getUserSession();
            if (response.isSuccessful() && userSession != null) {
                UserInfoResponse userInfoResponse = (UserInfoResponse) response;
                userSession.updateUserSession(userInfoResponse);
            }
            if (doneListener != null) {
                doneListener.onActionDone(null);
            }
        }
    }

    @Override
    public void updateNickName(String nickName, ActionDoneListener listener) {
        ProfileRequest profileRequest = new ProfileRequest();
        NickNameUpdateCallback callback = new NickNameUpdateCallback(this, nickName, listener);
        profileRequest.setListener(callback);
        profileRequest.setShowErrorToast(false);
        // Only the nickname is given; the other profile fields are passed as null.
        profileRequest.updateProfile(null, nickName, null, null, true);

    }

    /**
     * Persists the session as JSON under yyg_lottery_user; a null session writes null, which
     * SharedPreferences treats as removing the key.
     */
    void saveSession(UserSession userSession) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppState.getInstance().getApp());
        SharedPreferences.Editor edit = prefs.edit();
        if (userSession == null) {
            edit.putString("yyg_lottery_user", null);
        } else {
            edit.putString("yyg_lottery_user", JsonUtils.getInstance().toJson(userSession));
        }
        edit.commit();
    }

    @Override
    public String[] getMoreBonusRules(String gameEn) {
        return null;
    }

    @Override
    public String getSource() {
        // The plugin's source is the push token kept in AppState, and setSource writes the same
        // value.
        return AppState.getInstance().getPushToken();
    }

    @Override
    public void setSource(String source) {
        AppState.getInstance().setPushToken(source);
    }

    @Override
    public Bundle getExtraInfo() {
        Bundle bundle = new Bundle();
        DeviceInfo deviceInfo = AppState.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            bundle.putString("deviceId", deviceInfo.getDeviceId());
        }

        // add pushtoken to plugin
        String pushId = PushCenterClient.getInstance().getOrCreateId(AppState.getInstance().getApp(), AppState.getInstance().getApp().getPackageName());
        if (!TextUtils.isEmpty(pushId)) {
            bundle.putString("deviceToken", pushId);
        }

        // Proxy address and port are added only on a WAP access point; the port becomes a string
        // by concatenation.
        if (deviceInfo != null && deviceInfo.isWapApn()) {
            bundle.putString("address", deviceInfo.getApn().getProxyServer().getAddress());
            bundle.putString("port", deviceInfo.getApn().getProxyServer().getPort() + "");
        }
        return bundle;
    }

    @Override
    public boolean isUseHttpDns() {
        return AppState.getInstance().getUseHttpDns();
    }

    @Override
    public String getGameStrByGameEn(String gameEn) {
        return null;
    }

    /**
     * Holds the Picasso target created by Cs50WindowCallback; each popup load replaces the
     * previous target.
     */
    Target imageTarget;

    void showPopoWindow(PopoImageInfo cspopo) {
        // The popup activity gets the image and click URLs as extras and is started from the
        // application context, hence the new-task flag.
        Intent intent = new Intent(AppState.getInstance().getApp(), CS50HomeActivity.class);
        intent.putExtra("imageUrl", cspopo.getImage());
        intent.putExtra("clickUrl", cspopo.getClickurl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context curContext = AppState.getInstance().getContext();
        // 仅在当前页面为HYGPayActivity时展示
        if (curContext instanceof Activity && curContext.getClass().getSimpleName().equals("HYGPayActivity")) {
            AppState.getInstance().getApp().startActivity(intent);
        }
    }

    @Override
    public void showCS50Window() {
        // Errors are not toasted; Cs50WindowCallback decides whether an image is loaded at all.
        ActivityInfoRequest activityInfoRequest = new ActivityInfoRequest();
        activityInfoRequest.setShowErrorToast(false);
        activityInfoRequest.setListener(new Cs50WindowCallback(this));
        activityInfoRequest.requestActivityInfo();
    }

}

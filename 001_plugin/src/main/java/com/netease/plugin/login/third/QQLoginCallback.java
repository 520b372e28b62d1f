/*
 * Handles a successful QQ SDK login. It stores the access token on the owning QQLoginService,
 * starts a login with that token, and then asks for the user profile.
 */
package com.netease.plugin.login.third;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class QQLoginCallback extends QQBaseUiListener {

    final QQLoginService qqLoginService;

    QQLoginCallback(QQLoginService qqLoginService, Context context) {
        super(context);
        this.qqLoginService = qqLoginService;
    }

    @Override
    protected void onJsonComplete(JSONObject data) {
        Log.e("login", "qqLoginClient() data received");
        try {
            qqLoginService.accessToken = data.getString("access_token");
            qqLoginService.loginWithAccessToken("1", qqLoginService.accessToken, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("login", "qqLoginClient() data = " + e);
        }
        // Runs even when reading the token failed, since the catch only logs; fetchUserInfo itself
        // does nothing unless the QQAuth session is valid.
        qqLoginService.fetchUserInfo();
    }
}

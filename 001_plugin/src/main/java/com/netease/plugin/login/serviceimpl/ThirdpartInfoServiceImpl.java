/*
 * Answers questions about third-party accounts: whether a user name carries the QQ or WeChat
 * suffix, and which nickname and avatar URL were cached for each. The getters parse JSON user info
 * kept in plugin storage under login_qqUserInfo or login_wxUserInfo. They fall back to an empty
 * string when the field is absent or the stored text cannot be parsed.
 */
package com.netease.plugin.login.serviceimpl;

import android.text.TextUtils;

import com.netease.plugin.login.context.LoginPrefs;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.ThirdpartInfoService;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdpartInfoServiceImpl implements ThirdpartInfoService {

    /**
     * A null or empty name gives false before endsWith is reached.
     */
    public boolean isQQLogin(String username) {
        return !TextUtils.isEmpty(username) && username.endsWith("@tencent.163.com");
    }

    @Override
    public boolean isWXLogin(String username) {
        return !TextUtils.isEmpty(username) && username.endsWith("@wx.163.com");
    }

    /**
     * The stored text is read and parsed again on every call. A JSONException, including one from
     * empty or malformed text, is printed and yields an empty name.
     */
    public String getQQNickName() {
        String userName = "";

        try {
            LoginPrefs storage = PluginContextHolder.getInstance()
                    .getStorage();
            JSONObject jObj = new JSONObject(
                    storage.getString("login_qqUserInfo"));

            if (jObj != null && jObj.has("nickname")) {
                userName = jObj.getString("nickname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userName;
    }

    @Override
    public String getWXNickName() {
        String userName = "";
        try {
            LoginPrefs storage = PluginContextHolder.getInstance()
                    .getStorage();
            JSONObject jObj = new JSONObject(
                    storage.getString("login_wxUserInfo"));
            if (jObj != null && jObj.has("nickname")) {
                userName = jObj.getString("nickname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userName;
    }

    /**
     * Same parse-and-fallback as getQQNickName, but it reads the figureurl_qq_2 field.
     */
    public String getQQLogoUrl() {
        String logoUrl = "";

        try {
            LoginPrefs storage = PluginContextHolder.getInstance()
                    .getStorage();
            JSONObject jObj = new JSONObject(
                    storage.getString("login_qqUserInfo"));

            if (jObj != null && jObj.has("figureurl_qq_2")) {
                logoUrl = jObj.getString("figureurl_qq_2");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logoUrl;
    }

    /**
     * Same parse-and-fallback as the QQ avatar getter, but the WeChat avatar comes from
     * headimgurl. This entry is emptied by logout, so afterwards the method returns an empty
     * string.
     */
    @Override
    public String getWXLogoUrl() {
        String logoUrl = "";
        try {
            LoginPrefs storage = PluginContextHolder.getInstance()
                    .getStorage();
            JSONObject jObj = new JSONObject(
                    storage.getString("login_wxUserInfo"));
            if (jObj != null && jObj.has("headimgurl")) {
                logoUrl = jObj.getString("headimgurl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logoUrl;
    }
}

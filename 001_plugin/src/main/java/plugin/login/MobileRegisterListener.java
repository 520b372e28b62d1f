/*
 * Web-view listener for the registration page. It loads the mobile registration address, lets a
 * button switch to email registration through RegisterSwitchListener, and watches finished pages
 * for the success address. On that page it decrypts the result query parameter with the "id2"
 * value from the default shared preferences, saves the token, records account and alias in the
 * login service's info, logs an event, starts auto login and closes the hosting activity. The done
 * flag limits that sequence to one run per listener.
 */
package plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.netease.plugin.login.R;
import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.service.URSInfoService;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.webcontainer.service.WebViewEventListener;
import com.netease.tech.baseservice.EventWatcherService;

import java.util.HashMap;

public class MobileRegisterListener implements WebViewEventListener {

    /**
     * A finished URL must begin with this exact prefix, scheme included, before any result is
     * read.
     */
    private final String registerUrlPrefix = "http://reg.163.com/reg/mobile/success.do?";

    /** 注册模式，0：手机注册，1：邮箱注册 */
    int mode = 0;

    private String account;
    private String alias;
    /**
     * Set after the first successful result, so later finishes of the success page do not run the
     * login sequence again.
     */
    private boolean done;

    /**
     * Resolved when the listener is constructed; every R.string lookup in this class and in
     * RegisterSwitchListener goes through it.
     */
    Context context = PluginServices.getInstance().getBundleContext().getAPKContext();

    public void onActivityCreate(TextView titleView, Button switchButton, WebView webView) {
        titleView.setText(context.getString(R.string.mobile_reg)); // 手机注册

        switchButton.setText(context.getString(R.string.email_reg)); // 邮箱注册
        switchButton.setVisibility(View.VISIBLE);
        // The page starts in mobile mode, matching mode's default of 0.
        webView.loadUrl(buildMobileRegUrl());
        switchButton.setOnClickListener(new RegisterSwitchListener(this, titleView, switchButton, webView));
    }

    public void onActivityDestroy() {}

    public void onPageStarted(TextView titleView, Button switchButton, WebView webView, String url) {

    }

    @SuppressWarnings("deprecation")
    public void onPageFinished(TextView titleView, Button switchButton, WebView webView, String url) {
        if (LoginUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith(registerUrlPrefix)) {
            return;
        }
        // 获取参数
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // saveUrsToken runs on every finish of the success page, even once done is set, so the
        // token, account and alias are refreshed each time; only the steps below are limited to
        // one run.
        if (saveUrsToken(result, context) && !done) {
            LoginService loginService = PluginServices.getInstance().getLoginService();
            String userName = null;
            if (account != null) {
                // A name without '@' gets the fixed domain suffix appended, while a name with '@'
                // is used as is; a null account leaves userName null.
                userName = account.indexOf('@') < 0 ? account + "@163.com" : account;
            }
            URSInfoService ursInfoService = PluginServices.getInstance().getLoginService().getURSInfoService();
            // The info is filled in only when the service is a URSInfoServiceImpl, but
            // saveAccountInfo runs either way.
            if (ursInfoService instanceof URSInfoServiceImpl) {
                URSInfoServiceImpl ursInfoServiceImpl = (URSInfoServiceImpl) ursInfoService;
                ursInfoServiceImpl.setMasterAccount(userName);// 作为注册成功进行自动登陆用到的信息
                ursInfoServiceImpl.setUserName(userName);
                ursInfoServiceImpl.setUrsAlias(alias);
            }
            LoginUtils.saveAccountInfo(ursInfoService);

            EventWatcherService ews = ServiceHelper.getService(EventWatcherService.class);
            if (ews != null) {
                // userName already carries the suffix, so a name like "m13800000000" arrives as
                // "m13800000000@..." and matches through the longer-than-12 branch.
                if (isMobileAccount(userName)) {
                    ews.addEvent("account", context.getString(R.string.reg_mobile));
                } else {
                    ews.addEvent("account", context.getString(R.string.reg_email));
                }
            }

            done = true;
            loginService.autoLogin(true);

            // Only a web view whose context is an Activity gets its screen closed.
            if (webView.getContext() instanceof Activity) {
                ((Activity) webView.getContext()).finish();
            }
        }
    }

    /**
     * 获取邮箱注册地址
     */
    final String buildEmailRegUrl() {
        String url = "";
        // Without an app-info service the URL stays empty; otherwise the id, when present, is
        // added as appid, whereas buildMobileRegUrl adds it as id.
        if (PluginServices.getInstance().getAppInfoService() != null) {
            url = "https://reg.163.com/reg/mobile/innerDomainReg.do?product=" + PluginContextHolder.getInstance().getUrsProduct();
            String id = LoginManager.getInstance().getURSId();
            if (!TextUtils.isEmpty(id)) {
                url = url + "&appid=" + id;
            }
        }
        return url;
    }

    /**
     * 构建手机注册地址
     */
    public static String buildMobileRegUrl() {
        // Static so RegisterLauncher can build the same address before any listener exists;
        // returns an empty string when there is no app-info service.
        String url = "";
        if (PluginServices.getInstance().getAppInfoService() != null) {
            url = "https://reg.163.com/reg/mobile/mobileRegister.do?product=" + PluginContextHolder.getInstance().getUrsProduct();
            String id = LoginManager.getInstance().getURSId();
            if (!TextUtils.isEmpty(id)) {
                url = url + "&id=" + id;
            }
        }
        return url;
    }

    /**
     * 解密注册结果并保存账户信息与token
     */
    @SuppressWarnings("deprecation")
    private boolean saveUrsToken(String result, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The key is the "id2" entry of the default shared preferences read as hex; the hex
            // result is decrypted with it and decoded as UTF-8.
            String id2 = preferences.getString("id2", null);

            byte[] key = AesUtil.hexToBytes(id2);
            byte[] cipherBytes = AesUtil.hexToBytes(result);

            byte[] plainBytes = AesUtil.decrypt(key, cipherBytes);

            String plainText = new String(plainBytes, "utf-8");
            HashMap<String, String> params = parseQuery(plainText);
            // token, username and alias come from the decrypted query, and a missing name gives
            // null, which is stored as is.
            String token = params.get("token");

            this.account = params.get("username");
            this.alias = params.get("alias");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.netease.urs.urs_token", token);
            // commit writes synchronously and its return value is ignored; any exception in this
            // method returns false, so onPageFinished does nothing further.
            editor.commit();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 根据查询字符串解析为字典表
     */
    private HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!LoginUtils.isEmpty(query)) {
            String[] pars = query.split("&");
            for (int i = 0; i < pars.length; i++) {
                String[] nameValue = pars[i].split("=");
                // Only pairs that split into exactly two parts are kept, e.g. "a=b=c", "a=" and
                // "flag" are dropped, unlike LoginManager.parseMap, which keeps the last two as
                // empty values.
                if (nameValue == null || nameValue.length != 2) {
                    continue;
                }
                params.put(nameValue[0], nameValue[1]);
            }
        }
        return params;
    }

    // 判断URS是否是手机账号
    private boolean isMobileAccount(String account) {
        // True for "m" followed by 11 digits, either alone or with more text after, e.g.
        // "m13800000000" and "m13800000000@x"; "m123" is false.
        if (TextUtils.isEmpty(account) || !account.startsWith("m")) {
            return false;
        }

        if (account.length() > 12 && TextUtils.isDigitsOnly(account.substring(1, 12))) {
            return true;
        }

        if (account.length() == 12 && TextUtils.isDigitsOnly(account.substring(1))) {
            return true;
        }
        return false;
    }
}

/*
 * Shows account security options and opens each one as a web page, hiding the micropayment and
 * login-password rows for third-party logins. The login-password row goes through
 * openPasswordReset, which attaches a PasswordResetListener to the web container service before
 * opening the page. That listener clears the session when the reset succeeds and broadcasts a
 * password-change action when the web screen closes.
 */
package com.sydator.happybuy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.ClearSessionRequest;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LoginInfoUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.netease.caipiaohyg.R;
import com.netease.plugin.webcontainer.service.WebViewEventListener;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.plugin.core.PluginLoader;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting_lock);
        findViewById(R.id.image_left).setOnClickListener(this);
        findViewById(R.id.account_micropayment).setOnClickListener(this);
        findViewById(R.id.account_pay_password).setOnClickListener(this);
        findViewById(R.id.account_login_password).setOnClickListener(this);
		// Third-party accounts lose the rows tied to the account's own login password and
		// micropayment settings, while the pay-password row always stays.
		if (LoginInfoUtils.isThirdPartyLogin(AppState.getInstance().getUserSession().getAccount())) {
            findViewById(R.id.account_micropayment).setVisibility(View.GONE);
            findViewById(R.id.account_login_password).setVisibility(View.GONE);
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_micropayment:
                AppUtils.openUri("https://pay.example/wap/microPaySetting/microPaySettingView.htm", null);
                break;
            case R.id.account_pay_password:
                AppUtils.openUri("https://pay.example/wap/account/passwordManage.jsp", null);
                break;
            case R.id.account_login_password:
                openPasswordReset("https://account.example/reg/reg_mob2_retake_pw.jsp");
                break;
            case R.id.image_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Declared as an inner class so it can call this activity's getPackageName and sendBroadcast;
     * only onPageFinished and onActivityDestroy do any work.
     */
    public class PasswordResetListener implements WebViewEventListener {

        public PasswordResetListener() {

        }


        @Override
        public void onPageStarted(TextView tvTitle, Button btnOk, WebView webView, String url) {

        }

        @Override
        public void onPageFinished(TextView tvTitle, Button btnOk, WebView webView, String url) {
            // Matched by substring, so any finished URL that contains the success address,
            // including one with a query string, triggers a session-clear request with error
            // toasts turned off.
            if (!TextUtils.isEmpty(url) && url.contains("https://account.example/getpasswd/mobile/success.do")) {
                ClearSessionRequest clearSessionRequest = new ClearSessionRequest();
                clearSessionRequest.setShowErrorToast(false);
                clearSessionRequest.requestClearSession();
            }
        }

        @Override
        public void onActivityDestroy() {
            Intent intent = new Intent();
            intent.setAction(NotificationHelper.changePasswordAction);
            // Restricting the broadcast to this package keeps it from reaching other apps.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        @Override
        public void onActivityCreate(TextView tvTitle, Button btnOk, WebView webView) {

        }
    }
    /**
     * The plugin is loaded before getService so the service can be found, and the listener is set
     * before openUri so it is in place when the page opens; if the service is missing, the page
     * still opens with the pass_word_reset title but without the listener.
     */
    public void openPasswordReset(String url) {
        PluginLoader.loadPlugin(
                "com.netease.plugin.webcontainer", false);
        WebViewService service = (WebViewService) PluginLoader
                .getService(WebViewService.class.getName());
        if (service != null) {
            service.setWebViewEventListener(new PasswordResetListener());
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.pass_word_reset));
        AppUtils.openUri(url, bundle);
    }
}

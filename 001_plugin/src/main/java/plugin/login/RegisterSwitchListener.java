/*
 * Click handler for the registration switch button. It flips the owner's mode between 0 for mobile
 * and 1 for email, swaps the title and button texts, and loads the matching address into the web
 * view. Mode lives on MobileRegisterListener, so each click continues from the last one.
 */
package plugin.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.netease.plugin.login.R;

class RegisterSwitchListener implements View.OnClickListener {
    final MobileRegisterListener owner;
    final TextView titleView;
    final Button switchButton;
    final WebView webView;

    RegisterSwitchListener(MobileRegisterListener owner, TextView titleView, Button switchButton, WebView webView) {
        this.owner = owner;
        this.titleView = titleView;
        this.switchButton = switchButton;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        // A mode other than 0 or 1 makes the click do nothing.
        if (owner.mode == 0) {
            // 从手机注册切换到邮箱注册
            owner.mode = 1;
            titleView.setText(owner.context.getString(R.string.email_reg)); // 邮箱注册
            switchButton.setText(owner.context.getString(R.string.mobile_reg));// 手机注册

            // buildEmailRegUrl returns an empty string when there is no app-info service, and that
            // empty URL is still loaded.
            webView.loadUrl(owner.buildEmailRegUrl());
        } else if (owner.mode == 1) {
            // 从邮箱注册切换到手机注册
            owner.mode = 0;
            titleView.setText(owner.context.getString(R.string.mobile_reg)); // 手机注册
            switchButton.setText(owner.context.getString(R.string.email_reg));// 邮箱注册

            webView.loadUrl(MobileRegisterListener.buildMobileRegUrl());
        }
    }
}

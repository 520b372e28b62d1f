/*
 * Switches a registration screen between two modes stored in the owner: mode 0 is mobile
 * registration and mode 1 is email registration. Each click flips the mode, titles the screen with
 * the new mode, labels the button with the other mode and loads the new mode's page.
 */
package plugin.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.netease.plugin.login.R;

class RegisterToggleListener implements View.OnClickListener {
    final TextView title;
    final Button button;
    final WebView webview;
    final MobileRegisterListener owner;

    RegisterToggleListener(MobileRegisterListener owner, TextView title, Button button,
            WebView webview) {
        super();
        this.owner = owner;
        this.title = title;
        this.button = button;
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        // A mode other than 0 or 1 leaves the view unchanged.
        if (owner.mode == 0) {
            // For example, from mode 0 a click shows the email title, labels the button for mobile
            // and loads the email page built from the owner's state.
            owner.mode = 1;
            title.setText(owner.context.getString(R.string.email_reg));
            button.setText(owner.context.getString(R.string.mobile_reg));
            webview.loadUrl(owner.buildEmailRegUrl());
        } else if (owner.mode == 1) {
            owner.mode = 0;
            title.setText(owner.context.getString(R.string.mobile_reg));
            button.setText(owner.context.getString(R.string.email_reg));
            webview.loadUrl(MobileRegisterListener.buildMobileRegUrl());
        }
    }
}

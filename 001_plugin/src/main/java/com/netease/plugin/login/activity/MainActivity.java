/*
 * Screen that shows the login service's state number, refreshed on each resume, and keeps a
 * MainLoginReceiver registered from onCreate until onDestroy. The login entry and the user info
 * text each get their own click listener.
 */
package com.netease.plugin.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.netease.plugin.login.R;
import com.netease.plugin.login.bundle.PluginServices;

public class MainActivity extends BaseFragActivity {

    TextView userInfoView;
    private MainLoginReceiver stateWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        findViewById(R.id.netease_login).setOnClickListener(new MainLoginClickListener(this));
        userInfoView = (TextView) findViewById(R.id.tv_userinfo);
        stateWatcher = new MainLoginReceiver(this);
        stateWatcher.register();
        userInfoView.setOnClickListener(new CapUrlClickListener(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The empty-string prefix turns the int state into text.
        userInfoView.setText("" + PluginServices.getInstance().getLoginService().getState());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stateWatcher.unregister();
    }
}

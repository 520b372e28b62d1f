/*
 * Fills R.id.frag_container with either a login fragment or a lucky-buy fragment obtained from a
 * plugin service. The choice follows the login state on every onResumeFragments call and again on
 * login, logout and plugin-update broadcasts. The lucky-buy fragment may stay null until the
 * plugin service answers. onClick handles the back, feedback and more buttons. An unread-feedback
 * badge is refreshed on resume and on feedback broadcasts.
 */
package com.sydator.happybuy.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.fragment.LoginFragment;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiaohyg.R;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.plugin.core.PluginManager;

public class MyYYGActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LoginFragment loginFragment;
    /**
     * Null until the plugin service returns a fragment, and reset to null on logout. showFragment
     * and reloadLuckyBuyFragment fill it in lazily.
     */
    private Fragment luckyBuyFragment;

    private ActionReceiver actionReceiver;

    private TextView feedbackMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lottery);
        findViewById(R.id.image_left).setOnClickListener(this);
        findViewById(R.id.image_feedback).setOnClickListener(this);
        findViewById(R.id.image_more).setOnClickListener(this);
        findViewById(R.id.image_feedback).setVisibility(View.VISIBLE);
        findViewById(R.id.image_more).setVisibility(View.VISIBLE);
        feedbackMsg = (TextView) findViewById(R.id.feed_back_msg);
        loginFragment = new LoginFragment();
        // getService can return null when the plugin isn't ready, leaving luckyBuyFragment null
        // here. The login branch of showFragment retries the lookup.
        LuckyBuyFragmentService luckyBuyService = (LuckyBuyFragmentService) PluginManager.getService(LuckyBuyFragmentService.class
                .getName());
        if (luckyBuyService != null) {
            luckyBuyFragment = luckyBuyService.getFragment(this, 0);
        }
        // Registered for the whole created lifetime rather than only while visible, so broadcasts
        // can swap fragments while the activity is stopped. commitAllowingStateLoss in
        // showFragment lets those commits go through after state may have been saved.
        actionReceiver = new ActionReceiver();
        actionReceiver.register();
    }

    @Override
    protected void onStart() {
        super.onStart();

        MyYYGActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count can change while another screen is in front, so the badge is reread on
        // each resume.
        refreshFeedbackBadge();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Rereads the login state every time fragments resume. A login or logout done on another
        // screen then shows the right fragment on return.
        if(AppState.getInstance().getLoginService().getState() == LoginService.STATE_LOGIN){
            showFragment(LoginService.STATE_LOGIN);
        }else{
            showFragment(LoginService.STATE_LOGOUT);
        }

    }

    /**
     * Neither override calls super, so no fragment or view state is saved or restored. After
     * recreation, onResumeFragments fills the container anew from the login state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in onCreate; unregisterReceiver throws IllegalArgumentException if
        // the receiver was never registered.
        actionReceiver.unregister();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回
            case R.id.image_left:
                finish();
                break;
            //投诉反馈
            case R.id.image_feedback:
                Bundle showFaq = new Bundle();
                // data_show_faq is true only with zero unread feedback; with, say, 3 unread it is
                // false.
                showFaq.putBoolean("data_show_faq", AppState.getInstance().getUnreadFeedbackCount() == 0);
                Object launched = PluginManager.launchBundle("com.common.ntesfeedback", true, showFaq);
                if (launched == null) {
                    ToastUtils.show(MyYYGActivity.this, R.string.load_bundle_error);
                }
                feedbackMsg.setVisibility(View.GONE);
                break;
            //更多设置
            case R.id.image_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
        }
    }

    /**
     * Replaces whatever is in frag_container with the fragment for the given state. Any other
     * state value falls through the switch, and the begun transaction is never committed.
     */
    private void showFragment(int state) {
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (state) {
            //未登录
            case LoginService.STATE_LOGOUT:
                fragmentTransaction.replace(R.id.frag_container, loginFragment).commitAllowingStateLoss();
                break;
            //已登录
            case LoginService.STATE_LOGIN:
                // The lazy lookup covers a plugin that wasn't ready in onCreate and a fragment
                // cleared by logout. If the fragment is still null, nothing is committed and the
                // current fragment stays.
                if(luckyBuyFragment==null){
                    LuckyBuyFragmentService luckyBuyService = (LuckyBuyFragmentService) PluginManager.getService(LuckyBuyFragmentService.class
                            .getName());
                    if (luckyBuyService != null) {
                        luckyBuyFragment = luckyBuyService.getFragment(this, 0);
                    }
                }
                if(luckyBuyFragment!=null) {
                    fragmentTransaction.replace(R.id.frag_container, luckyBuyFragment).commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * 刷新投诉反馈图标状态
     */
    private void refreshFeedbackBadge() {
        int messageCount = AppState.getInstance().getUnreadFeedbackCount();
        // Shows the raw count as text, so 5 unread gives "5". Zero or a negative count hides the
        // badge.
        if (messageCount > 0) {
            feedbackMsg.setText("" + messageCount);
            feedbackMsg.setVisibility(View.VISIBLE);
        } else {
            feedbackMsg.setVisibility(View.GONE);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(NotificationHelper.loggedInAction.equals(action)) {
                // A login broadcast without isLoginSuccess set to true is ignored.
                if(intent.getBooleanExtra("isLoginSuccess",false)) {
                    showFragment(LoginService.STATE_LOGIN);
                }
            } else if(NotificationHelper.loggedOutAction.equals(action)) {
                // Clearing the field makes the next login ask the plugin service for a fresh
                // fragment instead of reusing the earlier instance.
                luckyBuyFragment = null;
                showFragment(LoginService.STATE_LOGOUT);
            } else if(NotificationHelper.newFeedbackAction.equals(action)) {
                refreshFeedbackBadge();
            } else if ("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED".equals(action)) {
                if ("com.netease.plugin.luckybuy".equals(intent.getStringExtra("Bundle-PackageName"))) {
                    // Only installs of the luckybuy package flagged with update=true trigger a
                    // reload. Other bundles, and installs without the flag, are ignored here.
                    if (intent.getBooleanExtra("update", false)) {
                        MyYYGActivity.this.reloadLuckyBuyFragment();
                    }
                }
            }
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NotificationHelper.loggedInAction);
            intentFilter.addAction(NotificationHelper.loggedOutAction);
            intentFilter.addAction(NotificationHelper.newFeedbackAction);
            intentFilter.addAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
            AppUtils.registerAppReceiver(MyYYGActivity.this, this, intentFilter);
        }

        public void unregister() {
            unregisterReceiver(this);
        }
    }

    /**
     * Synchronized on the activity. A failed bundle load only shows a toast, and the service
     * lookup still runs. If the service is null, the old fragment is kept. The swap is committed
     * only while logged in; otherwise the stored fragment is used by the next showFragment for
     * login.
     */
    private synchronized void reloadLuckyBuyFragment() {
        if (PluginManager.loadBundle("com.netease.plugin.luckybuy", false) == null) {
            ToastUtils.show(MyYYGActivity.this, R.string.load_bundle_error);
        }
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LuckyBuyFragmentService luckyBuyService = (LuckyBuyFragmentService) PluginManager.getService(LuckyBuyFragmentService.class
                .getName());
        if (luckyBuyService != null) {
            luckyBuyFragment = luckyBuyService.getFragment(this, 0);
        }
        if (luckyBuyFragment != null && AppState.getInstance().getLoginService().getState() == LoginService.STATE_LOGIN) {
            fragmentTransaction.replace(R.id.frag_container, luckyBuyFragment).commitAllowingStateLoss();
        }
    }

}

/*
 * Hosts the personal tab, switching a child fragment between a login page and the fragment
 * supplied by AppState depending on whether the user is logged in. switchTab does the swap by tag
 * in the child FragmentManager and runs on resume, on becoming visible again, on login or logout
 * broadcasts and whenever that fragment is fetched anew. A receiver registered from onCreateView
 * and unregistered in onDestroy also refreshes the feedback badge. Header buttons open the
 * feedback plugin or MoreActivity.
 */
package com.sydator.happybuy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydator.happybuy.activities.MoreActivity;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.login.LotteryServiceImpl;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.loader.PluginLoader;

public class MineFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private View rootView;

    /**
     * Current fragment for the logged-in tab; replaced by initYygFragment, after which switchTab
     * drops any older copy.
     */
    private Fragment yygFragment;
    /**
     * Created once with this fragment and reused for the logged-out tab.
     */
    private LoginFragment loginFragment = new LoginFragment();
    /**
     * Null until the first switchTab; that null state is what lets the first switch run before the
     * fragment is visible.
     */
    private FragmentManager fragmentManager;
    private MineReceiver receiver;

    /**
     * Unread feedback badge; updated by updateBadge and hidden when the feedback page is opened.
     */
    private TextView feedbackMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, null);

        rootView.findViewById(R.id.image_left).setOnClickListener(this);
        rootView.findViewById(R.id.image_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.image_more).setOnClickListener(this);
        rootView.findViewById(R.id.image_left).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.image_feedback).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.image_more).setVisibility(View.VISIBLE);

        feedbackMsg = (TextView) rootView.findViewById(R.id.feed_back_msg);

        // Also runs switchTab, which sets fragmentManager on the first creation.
        initYygFragment();

        // onCreateView runs again for a new view: the receiver is registered once
        if (receiver == null) {
            receiver = new MineReceiver();
            receiver.register();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates login state each time the fragment resumes.
        switchTab();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible; while hidden the current child stays as it is.
        if (!hidden) {
            switchTab();
        }
    }

    /**
     * 监听当前用户的登录状态，更换默认FragmentTab
     */
    private class MineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            // Login and logout both go through switchTab, which reads the login state itself
            // rather than relying on the action.
            String action = intent.getAction();
            if (NotificationHelper.loggedInAction.equals(action)) {
                switchTab();
            } else if (NotificationHelper.loggedOutAction.equals(action)) {
                switchTab();
            } else if (NotificationHelper.newFeedbackAction.equals(action)) {
                updateBadge();
            } else if ("luckybuy_plugin_updated".equals(action)) {
                // A plugin update means a new fragment must be fetched and swapped in.
                initYygFragment();
            }
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(NotificationHelper.loggedInAction);
            filter.addAction(NotificationHelper.loggedOutAction);
            filter.addAction(NotificationHelper.newFeedbackAction);
            filter.addAction("luckybuy_plugin_updated");
            // Registration and unregister both use the context cached by getSafeContext.
            AppUtils.registerAppReceiver(getSafeContext(), this, filter);
        }

        public void unregister() {
            getSafeContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than per view matches the single registration kept across view
        // recreation.
        receiver.unregister();
        super.onDestroy();
    }

    private void updateBadge() {
        // Example: a count of 3 shows "3"; zero or less hides the badge.
        int count = AppState.getInstance().getUnreadFeedbackCount();
        if (count > 0) {
            feedbackMsg.setText(String.valueOf(count));
            feedbackMsg.setVisibility(View.VISIBLE);
        } else {
            feedbackMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tab fragment for the current login state and hides the other in one transaction.
     * Once the manager exists, nothing happens while this fragment is not visible; onHiddenChanged
     * and onResume run it again later.
     */
    private void switchTab() {
        if (fragmentManager != null && !this.isVisible()) {
            //注：当前fragment被hidden时，不主动切换fragment
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String toTag;
        if (LotteryServiceImpl.getInstance().isLoggedIn()) {
            toTag = "mine_tab_yyg";
        } else {
            toTag = "mine_tab_login";
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Flushes earlier commits so the tag lookups below see every fragment already added.
        fragmentManager.executePendingTransactions();
        Fragment newTabFragment, oldTabFragment, existingTabFragment;
        Fragment loginTabFragment = fragmentManager.findFragmentByTag("mine_tab_login");
        Fragment yygTabFragment = fragmentManager.findFragmentByTag("mine_tab_yyg");

        //移除旧的yygtab
        if (yygTabFragment != null && yygTabFragment != this.yygFragment) {
            fragmentTransaction.remove(yygTabFragment);
            yygTabFragment = null;
        }
        if ("mine_tab_yyg".equals(toTag)) {
            newTabFragment = this.yygFragment;
            existingTabFragment = yygTabFragment;
            oldTabFragment = loginTabFragment;
        } else {
            newTabFragment = loginFragment;
            existingTabFragment = loginTabFragment;
            oldTabFragment = yygTabFragment;
        }
        // Example: logged in and no yyg tag found: if yygFragment is already added it is shown,
        // otherwise it is added under the yyg tag; then the login tab, if present, is hidden.
        if (existingTabFragment == null) {
            if (newTabFragment.isAdded()) {
                fragmentTransaction.show(newTabFragment);
            } else {
                fragmentTransaction.add(R.id.frag_container, newTabFragment, toTag);
            }
        } else {
            fragmentTransaction.show(existingTabFragment);
        }
        if (oldTabFragment != null) {
            fragmentTransaction.hide(oldTabFragment);
        }
        // A state-loss commit lets a broadcast trigger a switch even after the activity state is
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Caches the activity on the first call that finds one.
     */
    private Context getSafeContext() {
        if (context == null) {
            context = getActivity();
        }
        return context;
    }

    /**
     * Fetches a fresh fragment from AppState on each call, so switchTab will replace any older
     * one.
     */
    private synchronized void initYygFragment() {
        yygFragment = AppState.getInstance().getLuckyBuyFragment(null, 0);
        switchTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_feedback:
                Bundle bundle = new Bundle();
                // The feedback plugin is told to show its FAQ only when there is no unread
                // feedback.
                bundle.putBoolean("data_show_faq", AppState.getInstance().getUnreadFeedbackCount() == 0);
                // A null from launchBundle means the plugin could not be started, and a toast
                // reports it; the badge is hidden either way.
                if (null == PluginLoader.launchBundle("com.common.ntesfeedback", true, bundle)) {
                    ToastUtils.showById(getSafeContext(), R.string.load_bundle_error);
                }
                feedbackMsg.setVisibility(View.GONE);
                break;
            case R.id.image_more:
                startActivity(new Intent(getSafeContext(), MoreActivity.class));
                break;
        }
    }

}

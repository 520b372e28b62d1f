/*
 * Shows the third-party login buttons and drives a QQ or WeChat login from them. On creation it
 * takes the shared QQ and WeChat helpers from the login service, gives them the current activity
 * and registers a LoggedInReceiver; onDestroy undoes both. A button appears only for a provider
 * whose app id or key is configured. A progress dialog covers the screen from the click until the
 * login state leaves STATE_LOGINING, which onResume checks again.
 */
package com.netease.plugin.login.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.plugin.login.R;
import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.login.service.LoginService;

import plugin.login.LoginUtils;
import plugin.login.ToastUtil;

public class ThirdPartyLoginFrag extends Fragment implements OnClickListener {

    private View oneClickView;
    private View qqLoginLL;
    private View wxLoginLL;
    private TextView qqLoginTv;
    private TextView wxLoginTv;
    private LoggedInReceiver broadcastReceiver;
    /**
     * These come from the login service and are not created per fragment. They hold this
     * fragment's activity between onCreate and onDestroy.
     */
    QqLogin qqService;
    WeChatLogin wxService;
    private LayoutInflater lf;
    private Context context;

    /**
     * Null whenever no dialog is showing. showProgressDialog and dismissDialog keep this true.
     */
    private Dialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxService = PluginServices.getInstance().getLoginService().getWxService();
        qqService = PluginServices.getInstance().getLoginService().getQqService();
        // The helpers are given the current activity here, and onDestroy sets it back to null so
        // they do not keep a finished activity.
        wxService.setActivity(getActivity());
        qqService.setActivity(getActivity());
        // Registered for the fragment's whole lifetime, not just while its view exists, and
        // unregistered in onDestroy.
        broadcastReceiver = new LoggedInReceiver(this);
        broadcastReceiver.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inside the framework, the container's context and the given inflater are used. As a
        // plugin, the bundle's APK context is used instead, and inflation plus the drawable
        // lookups in initView go through it.
        if (PluginServices.getInstance().isFramework()) {
            context = container.getContext();
            lf = inflater;
        } else {
            context = PluginServices.getInstance().getBundleContext()
                    .getAPKContext();
            lf = LayoutInflater.from(context);
        }
        View v = lf.inflate(R.layout.third_party_login, container, false);
        oneClickView = v.findViewById(R.id.one_click_login_ll);
        qqLoginLL = v.findViewById(R.id.qq_login_ll);
        wxLoginLL = v.findViewById(R.id.wx_login_ll);
        qqLoginTv = (TextView) v.findViewById(R.id.qq_login);
        wxLoginTv = (TextView) v.findViewById(R.id.wx_login);
        qqLoginLL.setOnClickListener(this);
        wxLoginLL.setOnClickListener(this);
        initView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the login ended while the fragment was paused, the dialog is removed. If a login is
        // still running and no dialog exists, for example in a newly created fragment, one is
        // shown.
        if (PluginServices.getInstance().getLoginService().getState() != LoginService.STATE_LOGINING) {
            dismissDialog();
        } else if (mProgressDialog == null) {
            showProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        dismissDialog();
        wxService.setActivity(null);
        qqService.setActivity(null);
    }

    private void initView() {

        // QQ is offered when appId is set. WeChat is offered when appKey is set and is not the
        // single dash. The one-click area shows if either is offered. Example: appId set and
        // appKey "-" shows only the QQ button plus the one-click area.
        boolean qqEnable = !TextUtils.isEmpty(PluginServices.getInstance().getLoginService().getAppId());
        boolean wxEnable = !TextUtils.isEmpty(PluginServices.getInstance().getLoginService().getAppKey())
                && (!"-".equals(PluginServices.getInstance().getLoginService()
                .getAppKey()));

        setViewShow(qqEnable, qqLoginLL);
        setViewShow(wxEnable, wxLoginLL);
        setViewShow(qqEnable || wxEnable, oneClickView);
        // The WeChat button still shows when the WeChat app is missing, but with a different logo.
        // Clicking it then only shows a toast.
        if (wxEnable) {
            if (wxService.isWXAppInstalled()) {
                wxLoginTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.wx_logo), null, null, null);
            } else {
                wxLoginTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.wx_enable_logo), null, null, null);
            }
        }
    }

    private void setViewShow(boolean show, View v) {
        if (show) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_login_ll:
                qqLogin();
                break;
            case R.id.wx_login_ll:
                wxLogin();
                break;
            default:
                break;
        }
    }

    private void qqLogin() {
        // The helper is shared and another fragment's onDestroy may have set its activity to null,
        // so it is bound again before the login starts.
        if (getActivity() != null) {
            qqService.setActivity(getActivity());
        }
        // The dialog is shown before either path. The login uses SSO when isSupportSSOLogin allows
        // it and opens the login page otherwise.
        showProgressDialog();
        if (qqService.isSupportSSOLogin()) {
            qqService.login();
        } else {
            qqService.openLoginPage();
        }
    }

    private void wxLogin() {
        // Without the WeChat app no dialog is shown, so the state and the screen stay unchanged.
        if (wxService.isWXAppInstalled()) {
            showProgressDialog();
            wxService.sendAuthRequest();
        } else {
            ToastUtil.showToast(context, R.string.wxNotInstall);
        }
    }

    /**
     * Builds the dialog in code. The text and progress drawable come from the framework APK
     * context's resources, while the views and dp conversions use the activity. Example: the 20dp
     * top margin is applied to both the text and the 64dp spinner.
     */
    private Dialog getProgressDialog(Activity context) {
        Context frameworkContext = PluginServices.getInstance()
                .getBundleContext().getAPKContext();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = LoginUtils.dp2px(context, 20);
        params.bottomMargin = LoginUtils.dp2px(context, 20);
        params.leftMargin = LoginUtils.dp2px(context, 40);
        params.rightMargin = LoginUtils.dp2px(context, 40);

        TextView tv = new TextView(context);
        tv.setLayoutParams(params);
        tv.setText(frameworkContext.getResources().getString(
                R.string.logining));
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);

        ProgressBar pbar = new ProgressBar(context);
        pbar.setIndeterminateDrawable(frameworkContext.getResources()
                .getDrawable(R.drawable.progressbar));

        LinearLayout dialogContainer = new LinearLayout(context);
        // A semi-transparent black backdrop. The window background is set to transparent below, so
        // only this layer shows.
        dialogContainer.setBackgroundColor(0x80000000);
        dialogContainer.setOrientation(LinearLayout.VERTICAL);
        dialogContainer.setGravity(Gravity.CENTER);

        int pbarSize = LoginUtils.dp2px(context, 64);
        LayoutParams pbarParams = new LayoutParams(pbarSize, pbarSize);
        pbarParams.topMargin = params.topMargin;

        dialogContainer.addView(pbar, pbarParams);
        dialogContainer.addView(tv);

        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(dialogContainer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    /**
     * Any existing dialog is dismissed first, so at most one is tracked. Does nothing when the
     * fragment has no activity, and exceptions from show are printed and swallowed.
     */
    public final void showProgressDialog() {
        try {
            if (getActivity() != null) {
                dismissDialog();
                mProgressDialog = getProgressDialog(getActivity());
                mProgressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is tracked. The field is cleared only after dismiss returns
     * without throwing.
     */
    public final void dismissDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Acts as the bundle activator that the plug-in framework calls to start and stop the login
 * plug-in. start must run first: it initialises the shared context holder and LoginManager, builds
 * the login service, restores the saved account, publishes the service, and registers the URI
 * router and the third-party event receiver. stop undoes the router and receiver registrations.
 * Other classes reach the running objects through getInstance.
 */
package com.netease.plugin.login.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.plugin.login.service.LoginService;
import com.netease.plugin.login.serviceimpl.LoginServiceImpl;
import com.netease.plugin.login.serviceimpl.URSInfoServiceImpl;
import com.netease.plugin.login.third.ThirdpartEventReceiver;
import com.netease.plugin.login.type.URSSerializerInfo;
import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.uibus.UIBusService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import plugin.login.JsonMapper;
import plugin.login.LoginManager;
import plugin.login.ServiceHelper;

/**
 * Start-up class of the login plugin: registers LoginService and sets up the URS login.
 */
public class PluginServices implements BundleActivator {

    /**
     * start sets this to the framework's own instance. getInstance creates a separate object only
     * if it is called before start, and that object has no login service and no bundle context.
     */
    private static PluginServices instance;

    private BundleContext bundleContext;
    private LoginServiceImpl loginService;
    private ThirdpartEventReceiver eventReceiver;
    private final LoginUriRouter router = new LoginUriRouter();

    public static PluginServices getInstance() {
        if (instance == null) {
            instance = new PluginServices();
        }
        return instance;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        instance = this;
        bundleContext = context;
        Context apkContext = context.getAPKContext();
        AppInfoService appInfo = getAppInfoService();

        // The holder is initialised before the login service is built and before its storage is
        // read below, because getStorage returns null until init has run.
        PluginContextHolder.getInstance().init(apkContext, appInfo.getProduct());
        LoginManager.getInstance().init(apkContext, appInfo.getProduct(), appInfo.getVersion());

        loginService = new LoginServiceImpl(apkContext);
        String account = PluginContextHolder.getInstance().getStorage().getString("login_ursAccountInfo");
        // An empty stored value skips JSON parsing and leaves the account unset.
        URSSerializerInfo saved = TextUtils.isEmpty(account) ? null : JsonMapper.getInstance().fromJson(account, URSSerializerInfo.class);
        if (saved != null) {
            URSInfoServiceImpl info = (URSInfoServiceImpl) loginService.getURSInfoService();
            info.setUserName(saved.getUserName());
            info.setMasterAccount(saved.getMasterAccount());
        }
        // The saved name is restored before registration, so the service is first published with
        // the account already set.
        context.registerService(LoginService.class.getName(), loginService, null);
        UIBusService uiBus = getUIBusService();
        // The router is registered only when the UI bus service is available; otherwise the route
        // is simply absent.
        if (uiBus != null) {
            uiBus.register(router);
        }

        eventReceiver = new ThirdpartEventReceiver();
        eventReceiver.registerEvents(apkContext);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        UIBusService uiBus = getUIBusService();
        if (uiBus != null) {
            uiBus.unregister(router);
        }
        // The null check and reset stop a second stop call, or a stop after an unfinished start,
        // from unregistering twice.
        if (eventReceiver != null) {
            eventReceiver.unregisterEvents(context.getAPKContext());
            eventReceiver = null;
        }
    }

    public LoginServiceImpl getLoginService() {
        return loginService;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }

    public UIBusService getUIBusService() {
        return ServiceHelper.getService(UIBusService.class);
    }

    public AppInfoService getAppInfoService() {
        return ServiceHelper.getService(AppInfoService.class);
    }

    /**
     * True when the plugin runs without a plugin bundle context, so its resources are the app's own.
     */
    public boolean isFramework() {
        return bundleContext == null;
    }
}

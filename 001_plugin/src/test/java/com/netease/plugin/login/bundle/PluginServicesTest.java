/*
 * Checks the plug-in through the framework. The service registered under LoginService's name is
 * the same object PluginServices holds, and starting fetches the app key the server stores for the
 * new id. Stopping and starting the bundle keeps the signed-in account and id.
 */
package com.netease.plugin.login.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netease.plugin.login.LoginTestCase;
import com.netease.plugin.login.service.LoginService;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.spark.apkplug.framework.FrameworkFactory;

import plugin.login.LoginManager;
import stubs.server.StubServers;

public class PluginServicesTest extends LoginTestCase {

    private static LoginService lookUp(BundleContext system) {
        // Each call queries the registry again, so after a restart it returns the newly registered
        // service.
        return (LoginService) system.getService(system.getServiceReference(LoginService.class.getName()));
    }

    @Test
    public void startRegistersLoginServiceAndGetsTheAppKey() {
        BundleContext system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        assertSame(PluginServices.getInstance().getLoginService(), lookUp(system));
        Screens.await(() -> !LoginManager.getInstance().getURSId().isEmpty());
        assertEquals(StubServers.urs.appKeys.get(LoginManager.getInstance().getURSId()), LoginManager.getInstance().getNeURSKey());
    }

    @Test
    public void restartKeepsTheSignedInAccount() {
        logIn();
        String id = LoginManager.getInstance().getURSId();
        BundleContext system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        Bundle plugin = system.loadBundle("com.netease.plugin.login");
        // Restarting the same bundle must restore the account and id the plug-in had stored.
        plugin.stop();
        plugin.start();
        assertEquals(USER, lookUp(system).getURSInfoService().getUserName());
        assertEquals(id, lookUp(system).getURSInfoService().getURSId());
    }
}

/*
 * Tests UIBusServiceImpl against StubServers.api. setUp takes the app's shared bus, points it at
 * the current test's application and saves its config and the server's uibus version; tearDown
 * restores both so one test's config does not reach the next. The first test raises the server
 * version and refreshes, then checks that an older download is ignored, that the saved
 * uiconfig.data reloads, and that opening a host in the rule starts its plug-in. The second test
 * checks hostFallbacks.
 */
package com.netease.tech.uibusimpl;

import static org.junit.Assert.*;

import android.net.Uri;

import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.plugin.core.PluginLoader;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.config.PluginUrls;
import com.sydator.happybuy.context.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AppApiServer;
import stubs.server.StubServers;

/** The UI bus's online config (fetched from PluginUrls, cached in uiconfig.data) and its rule fallbacks. */
public class UIBusServiceImplTest extends AppTestCase {
    UIBusServiceImpl bus;
    OnlineConfig before;
    int serverVersion;

    @Before
    public void setUp() {
        // AppState hands out the same bus for every test.
        bus = (UIBusServiceImpl) AppState.getInstance().getUiBus();
        // each test has its own app: the bus keeps the context it was made with
        bus.context = RuntimeEnvironment.getApplication();
        before = bus.config;
        serverVersion = StubServers.api.uibusVersion;
    }

    @After
    public void tearDown() {
        bus.config = before;
        StubServers.api.uibusVersion = serverVersion;
    }

    int version() {
        // A missing config counts as version 0, so version() + 1 is always newer than what the bus
        // holds.
        return bus.config == null ? 0 : bus.config.version;
    }

    @Test
    public void aNewerOnlineConfigIsSavedAndLoadsThePluginOfItsHost() throws Exception {
        AppApiServer api = StubServers.api;
        // "hyg_circle\\w*" matches every host starting with hyg_circle, such as hyg_circleHome
        // used below.
        api.uibusRules.add(new String[] {null, "hyg_circle\\w*", "com.netease.plugin.circle"});
        int version = version() + 1;
        api.uibusVersion = version;
        bus.refreshOnlineConfig(PluginUrls.getUibusConfigUrl());
        // The refresh finishes in the background, so the test waits until the bus reports the new
        // version.
        Screens.await(() -> version() == version);
        OnlineConfig newer = bus.config;
        api.uibusVersion = version - 1;
        // Run directly on the test thread; the server now offers version - 1, which must not
        // replace the newer config.
        new ConfigDownloader(bus, PluginUrls.getUibusConfigUrl()).run();
        assertSame(newer, bus.config);
        assertTrue(new String(Files.readAllBytes(new File(bus.context.getFilesDir(), "uiconfig.data").toPath()), "UTF-8").contains("\"version\":" + version));
        // Clearing the config makes the version come only from what CachedConfigLoader reads back
        // from the file.
        bus.config = null;
        new CachedConfigLoader(bus).run();
        assertEquals(version, version());

        Bundle circle = PluginLoader.getService().getBundleInfo("com.netease.plugin.circle");
        circle.stop();
        // openUri is expected to return false here, yet still to start the stopped circle bundle
        // and register CircleAvatarService.
        assertFalse(bus.openUri("nteshappybuy://hyg_circleHome", null));
        assertEquals(Bundle.ACTIVE, circle.getState());
        assertNotNull(PluginLoader.getService(CircleAvatarService.class.getName()));
    }

    @Test
    public void aLinkNoRouterTakesOpensItsRuleFallback() {
        String page = "http://" + StubServers.api.getHost() + "/gone.html";
        bus.config = OnlineConfig.parse("{\"version\":1,\"rules\":[{\"scheme\":\"nteshappybuy\",\"hostFallbacks\":{\"hyg_gone\":\"" + page
                + "\",\"hyg_plain\":\"nteshappybuy://hyg_hall\"},\"pluginName\":\"com.netease.plugin.circle\"}]}");
        // Clears earlier started intents so that started() below returns the one this openUri
        // produced.
        Screens.forgetStarted();
        assertTrue(bus.verifyUri(Uri.parse("nteshappybuy://hyg_gone")));
        assertTrue(bus.openUri("nteshappybuy://hyg_gone", null));
        // The fallback page arrives as the "url" extra of the started screen.
        assertEquals(page, Screens.started().getStringExtra("url"));
        // only http(s) fallbacks are opened
        assertFalse(bus.openUri("nteshappybuy://hyg_plain", null));
    }
}

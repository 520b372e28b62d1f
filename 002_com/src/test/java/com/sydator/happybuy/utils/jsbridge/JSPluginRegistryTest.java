package com.sydator.happybuy.utils.jsbridge;

import static com.sydator.happybuy.context.UriRoutingTest.forgetStartedScreens;
import static com.sydator.happybuy.context.UriRoutingTest.next;
import static com.sydator.happybuy.context.UriRoutingTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.sydator.happybuy.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

/** A page's JS bridge calls, as registered by JSPluginRegistry.registerAll in the web container. */
public class JSPluginRegistryTest extends AppTestCase {
    WebView web;

    /** What the page's script does: LDJSBridge.exec(jsName, json, callback). */
    void js(String name, String json, String callback) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("LDJSBridge");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, name, json, callback);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageCallsReachTheHostPlugins() throws Exception {
        forgetStartedScreens();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                open("http://" + StubServers.api.getHost() + "/page.html", WebViewActivity.class)).setup().get();
        web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        js("CPJsApi.account.login", "{}", "onLogin");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        js("CPJsApi.account.onCookieFinished", "{\"result\":\"100\",\"userName\":\"u@163.com\"}", "ignored");
        assertEquals("javascript:onLogin({\"result\":\"100\",\"userName\":\"u@163.com\"});", shadowOf(web).getLastLoadedUrl());

        ShareServiceImpl.getInstance().clear();
        js("CPJsApi.share.onshare", "{\"title\":\"Prize\",\"jumpurl\":\"http://shop.example/\"}", null);
        assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());

        js("CPJsApi.activity.close", "{}", null);
        assertTrue(page.isFinishing());
    }
}

/*
 * Loads a stub page in WebViewActivity and calls the LDJSBridge interface the way page script
 * would, via exec with a JS name, JSON arguments and a callback name. One test checks that login,
 * the cookie result, share and close each reach the matching host action. Later steps rely on
 * state left by earlier ones, such as the remembered login callback.
 */
package com.sydator.happybuy.utils.jsbridge;

import static com.sydator.happybuy.Screens.started;
import static com.sydator.happybuy.Screens.startedShare;
import static com.sydator.happybuy.context.UriRoutingTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.plugin.sharelib.service.ShareBean;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import stubs.plugins.WebViewActivity;
import stubs.server.StubServers;

/** A page's JS bridge calls, as registered by JSPluginRegistry.registerAll in the web container. */
public class JSPluginRegistryTest extends AppTestCase {
    /**
     * Set by the test before any call to js, which reads it.
     */
    WebView web;

    /** What the page's script does: LDJSBridge.exec(jsName, json, callback). */
    void js(String name, String json, String callback) throws Exception {
        // The object registered on the WebView under the name LDJSBridge, looked up through the
        // Robolectric shadow.
        Object bridge = shadowOf(web).getJavascriptInterface("LDJSBridge");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        // exec is found and called by reflection because the bridge's class is not known here.
        // setAccessible lets invoke reach the method even if that class is not public.
        exec.setAccessible(true);
        exec.invoke(bridge, name, json, callback);
        // Running the main looper makes any work the bridge posted, such as starting an activity
        // or loading a URL, happen before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageCallsReachTheHostPlugins() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                open("http://" + StubServers.api.getHost() + "/page.html", WebViewActivity.class)).setup().get();
        web = Screens.web(page);

        // The login call opens LoginActivity and keeps onLogin as the callback for the later
        // result.
        js("CPJsApi.account.login", "{}", "onLogin");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The cookie result is sent back through the callback given with the login call, not
        // through this call's "ignored" callback. The JSON is passed on unchanged as its argument.
        js("CPJsApi.account.onCookieFinished", "{\"result\":\"100\",\"userName\":\"u@163.com\"}", "ignored");
        assertEquals("javascript:onLogin({\"result\":\"100\",\"userName\":\"u@163.com\"});", shadowOf(web).getLastLoadedUrl());

        // The page's JSON keys map onto differently named bean fields: jumpurl to shareUrl,
        // imageUrl to shareLogo, circlecontent to shareCircleContent, statewb to shareWeiBoContent
        // and statesms to shareSmsContent.
        js("CPJsApi.share.onshare", new JSONObject().put("title", "T").put("content", "C").put("jumpurl", "http://j").put("imageUrl", "http://i")
                .put("circlecontent", "Ci").put("statewb", "Wb").put("statesms", "Sms").toString(), null);
        ShareBean bean = startedShare();
        assertEquals("T", bean.shareTitle);
        assertEquals("C", bean.shareContent);
        assertEquals("http://j", bean.shareUrl);
        assertEquals("http://i", bean.shareLogo);
        assertEquals("Ci", bean.shareCircleContent);
        assertEquals("Wb", bean.shareWeiBoContent);
        assertEquals("Sms", bean.shareSmsContent);

        // activity.close finishes the page's activity.
        js("CPJsApi.activity.close", "{}", null);
        assertTrue(page.isFinishing());
    }
}

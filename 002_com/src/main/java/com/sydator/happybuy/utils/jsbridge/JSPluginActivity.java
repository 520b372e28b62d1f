/*
 * Exposes a JavaScript "close" action that finishes the activity hosting the web view. The
 * constructor registers the instance with the app's plugin service under "activity" and maps the
 * action to the page-side name CPJsApi.activity.close.
 */
package com.sydator.happybuy.utils.jsbridge;

import android.app.Activity;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.webcontainer.jsbridge.LDJSCallbackContext;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;

import org.json.JSONException;

public class JSPluginActivity extends LDJSPlugin{

    public JSPluginActivity(){

        JSPluginService jsPluginService = AppState.getInstance().getJsPluginService();
        if(jsPluginService != null){
            jsPluginService.addJSPlugin("activity", this);
            jsPluginService.addJsMapping("activity", "close", "CPJsApi.activity.close", true, true);
        }
    }

    @Override
    public boolean execute(String action, LDJSParams params, LDJSCallbackContext callbackContext) throws JSONException {

        boolean handled = false;
        // If webView is null or its context is not an Activity, a close request falls through to
        // the base handler instead of being treated as handled.
        if("close".equals(action) && webView != null && webView.getContext() instanceof Activity){
            ((Activity)webView.getContext()).finish();

            handled = true;

        }else{
            handled = super.execute(action, params, callbackContext);
        }

        return handled;
    }
}

/*
 * Creates the JavaScript bridge plugins only when the plugin service exists, since plugin
 * constructors such as JSPluginActivity's register themselves with it and no reference is kept
 * here.
 */
package com.sydator.happybuy.utils.jsbridge;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;

public class JSPluginRegistry {

    public static void registerAll(){

        JSPluginService jsPluginService = AppState.getInstance().getJsPluginService();

        if(jsPluginService != null){
            new JSPluginActivity();
            new JsPluginAccount();
            new JsPluginCommon();
            new JsPluginIdentity();
            new JSPluginShare();
        }
    }

}

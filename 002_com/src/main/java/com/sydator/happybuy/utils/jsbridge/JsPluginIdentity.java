/*
 * Constructing it is what registers it. If AppState has no JS plug-in service yet, it is never
 * registered and nothing reports that.
 */
package com.sydator.happybuy.utils.jsbridge;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;

/**
 * Registers itself under "identity"; its actions are those of the base plug-in.
 */
public class JsPluginIdentity extends LDJSPlugin {

    public JsPluginIdentity() {
        JSPluginService jsPluginService = AppState.getInstance().getJsPluginService();
        if (jsPluginService != null) {
            jsPluginService.addJSPlugin("identity", this);
        }
    }
}

/*
 * Handles the page's "onshare" request by copying optional fields from the request parameters into
 * a ShareBean and passing it to ShareHelper. The constructor registers the instance with the
 * plugin service under "share" and maps the action to CPJsApi.share.onshare. Any other action goes
 * to the base handler.
 */
package com.sydator.happybuy.utils.jsbridge;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.ShareHelper;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.webcontainer.jsbridge.LDJSCallbackContext;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;

import org.json.JSONException;

public class JSPluginShare extends LDJSPlugin{

    public JSPluginShare(){
        JSPluginService jsPluginService = AppState.getInstance().getJsPluginService();
        if(jsPluginService != null){
            jsPluginService.addJSPlugin("share", this);
            jsPluginService.addJsMapping("share", "onshare", "CPJsApi.share.onshare", true, true);
        }
    }

    @Override
    public boolean execute(String action, LDJSParams params, LDJSCallbackContext callbackContext) throws JSONException {
        boolean handled = false;

        if ("onshare".equals(action)) {
            // The request counts as handled before any field is read, and no result is sent back
            // through callbackContext.
            handled = true;
            ShareBean sharebean = new ShareBean();
            // Each key is optional. An absent key leaves the matching bean field untouched, and
            // present values are cast to String. For example, a request with only title and
            // jumpurl sets just those two fields.
            if (params.jsonParamForkey("title") != null) {
                sharebean.setShareTitle((String) params.jsonParamForkey("title"));
            }
            if (params.jsonParamForkey("content") != null) {
                sharebean.setShareContent((String) params.jsonParamForkey("content"));
            }
            if (params.jsonParamForkey("jumpurl") != null) {
                sharebean.setShareUrl((String) params.jsonParamForkey("jumpurl"));
            }

            if (params.jsonParamForkey("imageUrl") != null) {
                sharebean.setShareLogo((String) params.jsonParamForkey("imageUrl"));
            }

            //微信
            if (params.jsonParamForkey("circlecontent") != null) {
                // The last three keys fill separate per-channel texts in addition to the general
                // content.
                sharebean.setShareCircleContent((String) params.jsonParamForkey("circlecontent"));
            }
            //微博
            if (params.jsonParamForkey("statewb") != null) {
                sharebean.setShareWeiBoContent((String) params.jsonParamForkey("statewb"));
            }

            //短信
            if (params.jsonParamForkey("statesms") != null) {
                sharebean.setShareSmsContent((String) params.jsonParamForkey("statesms"));
            }
            // The bean is passed on even when no key was present.
            ShareHelper.getInstance().share(sharebean);
        }else{
            handled = super.execute(action, params, callbackContext);
        }

        return handled;
    }
}

/*
 * Bridges a two-step web login. "login" remembers the page's callback and starts the app's
 * auto-login, and a later "onCookieFinished" call sends the result and user name back to that
 * remembered callback once. The constructor registers both actions with the plugin service under
 * "account", and other actions go to the base handler.
 */
package com.sydator.happybuy.utils.jsbridge;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.login.LotteryServiceImpl;
import com.netease.plugin.webcontainer.jsbridge.LDJSCallbackContext;
import com.netease.plugin.webcontainer.jsbridge.LDJSParams;
import com.netease.plugin.webcontainer.jsbridge.LDJSPlugin;
import com.netease.plugin.webcontainer.jsbridge.service.JSPluginService;

import org.json.JSONException;
import org.json.JSONObject;

public class JsPluginAccount extends LDJSPlugin {

    public JsPluginAccount(){
        JSPluginService jsPluginService = AppState.getInstance().getJsPluginService();
        if(jsPluginService != null){
            jsPluginService.addJSPlugin("account", this);
            jsPluginService.addJsMapping("account", "login", "CPJsApi.account.login", true, true);
            jsPluginService.addJsMapping("account", "onCookieFinished", "CPJsApi.account.onCookieFinished", true, false);
        }
    }

    @Override
    public boolean execute(String action, LDJSParams params, LDJSCallbackContext callbackContext) throws JSONException {

        boolean handled = false;

        if("login".equals(action)){
            handled = true;
            // A second login before onCookieFinished replaces this context, so only the latest
            // caller gets an answer.
            this.callbackContext = callbackContext;

            LotteryServiceImpl.getInstance().autoLogin();

        }else if("onCookieFinished".equals(action)){

            handled = true;
            String result = (String) params.jsonParamForkey("result");
            String userName= (String) params.jsonParamForkey("userName");

            JSONObject obj=new JSONObject();

            try {
                // Empty or missing values are left out. For example, result "ok" with an empty
                // userName sends {"result":"ok"}.
                if(!TextUtils.isEmpty(result)){
                    obj.put("result",result);
                }

                if(!TextUtils.isEmpty(userName)){
                    obj.put("userName",userName);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

            sendResult(obj);
        }else{
            handled = super.execute(action, params, callbackContext);
        }
        return handled;
    }

    /**
     * Holds the pending login callback between the two actions, and is null when none is waiting.
     */
    private LDJSCallbackContext callbackContext;


    private void sendResult(JSONObject obj){

        if(this.callbackContext != null) {
            this.callbackContext.success(obj);
            // Clearing makes delivery one-shot, and an onCookieFinished call with nothing pending
            // sends nothing.
            callbackContext = null;
        }
    }
}

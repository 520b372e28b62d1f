/*
 * Receives the Bramelio plugin's payment result. It maps response code "00" to success and any
 * other code to failure on the static now-pay callback, then clears that callback, so each payment
 * started by invokeNowSdk gets one result.
 */
package com.sydator.happybuy.login;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

class BramelioResultReceiver implements ReceivePayResult{
    final PayThirdServiceImpl owner;

    BramelioResultReceiver(PayThirdServiceImpl parent)
    {
        owner = parent;

    }

    @Override
    public void onBramelioTransResult(ResponseParams responseParams)
    {
        String respCode = responseParams.respCode;
        if (respCode.equals("00"))
        {
            PayThirdServiceImpl.nowPayCallback.onPaySuccess("");
            PayThirdServiceImpl.nowPayCallback = null;
        }
        else
        {
            PayThirdServiceImpl.nowPayCallback.onPayFailed("");
            PayThirdServiceImpl.nowPayCallback = null;
        }
    }
}

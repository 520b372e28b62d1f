/*
 * Calls the Alipay PayTask on the thread that runs it, which invokeAlipaySdk creates, and passes
 * the raw result string to the owner's handler as message 1100 for AlipayResultHandler to parse.
 * If the SDK call throws, the shared static Alipay callback is told the payment did not finish.
 */
package com.sydator.happybuy.login;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
    final Activity activity;
    final String payParams;
    final PayThirdServiceImpl owner;

    AlipayPayRunnable(PayThirdServiceImpl parent, Activity inActivity, String inParams)
    {
        activity = inActivity;
        payParams = inParams;
        owner = parent;
    }
    @Override
    public void run()
    {
        try
        {
            PayTask alipay = new PayTask(activity);
            String result = alipay.pay(payParams);
            Message msg = new Message();
            msg.what = 1100;
            msg.obj = result;
            owner.handler.sendMessage(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PayThirdServiceImpl.alipayCallback.onPayFailed("支付未完成");
        }
    }
}

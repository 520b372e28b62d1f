/*
 * Turns the server's reply about a WeChat payment into one success or failure call on the callback
 * in PayCallbackHolder, then finishes the WXPayEntryActivity it was made with.
 */
package com.netease.caipiaohyg.wxapi;

import com.sydator.happybuy.pay.PayCallbackHolder;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.netease.caipiao.publicservice.payservice.IPayResultService;

/**
 * The server's verdict on a WeChat payment goes to the waiting pay callback (used once); -1000
 * also counts as paid. Then the pay screen closes.
 */
class PayReturnCallback implements ResponseListener {
    private final WXPayEntryActivity activity;

    PayReturnCallback(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LotteryResponse response) {
        // The holder is read and cleared before the callback is used, so a second reply finds null
        // and reports nothing; the activity still finishes either way.
        IPayResultService callback = PayCallbackHolder.payCallback;
        PayCallbackHolder.payCallback = null;
        if (callback != null) {
            if (response.isSuccessful() || response.getResult() == -1000) {
                callback.onPaySuccess("");
            } else {
                callback.onPayFailed("");
            }
        }
        activity.finish();
    }
}

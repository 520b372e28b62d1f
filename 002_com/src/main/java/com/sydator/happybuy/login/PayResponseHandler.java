/*
 * Turns one payment request response into a single success or failure callback to the plugin's pay
 * result service.
 */
package com.sydator.happybuy.login;

import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.netease.caipiao.publicservice.payservice.IPayResultService;

class PayResponseHandler implements ResponseListener {

    private final PayThirdServiceImpl owner;
    private final IPayResultService payService;

    PayResponseHandler(PayThirdServiceImpl payThirdService, final IPayResultService payService) {
        this.owner = payThirdService;
        this.payService = payService;
    }

    /**
     * Success covers a successful response and also a network-error result; every other result
     * goes to onPayFailed. Both callbacks get an empty string.
     */
    @Override
    public void onResponse(LotteryResponse response) {
        //这里对回调做一个简单的封装，交给插件返回一次支付成功或失败的接口
        boolean isSuccess = false;
        if (response.isSuccessful()) {
            isSuccess = true;
        }
        if(!isSuccess && response.getResult() == LotteryResponse.STATUS_NETWORK_ERROR) {
            isSuccess = true;
        }
        if (isSuccess) {
            payService.onPaySuccess("");
        } else {
            payService.onPayFailed("");
        }

    }
}

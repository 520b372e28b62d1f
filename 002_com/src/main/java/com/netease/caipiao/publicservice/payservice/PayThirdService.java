/*
 * Bridges to third-party payment SDKs. invokeWeixinSdk, invokeAlipaySdk and invokeNowSdk report
 * through an IPayResultService, and the two Epay calls take no callback. isWXPaySupported lets
 * callers check WeChat availability first.
 */
package com.netease.caipiao.publicservice.payservice;

import android.app.Activity;

public interface PayThirdService {
    boolean isWXPaySupported();

    void invokeWeixinSdk(WXPayParamsBean orderInfo, IPayResultService resultService);

    void invokeAlipaySdk(final Activity activity, final String orderInfo, IPayResultService resultService);

    void invokeNowSdk(Activity activity, String orderInfo, IPayResultService resultService);

    void invokeNeteaseEpay(Activity activity, NeteaseEPayParmBean payParmBean);

    void invokeNeteaseEpayBank(Activity activity, NeteaseEPayParmBean payParmBean, String quickPayId);
}

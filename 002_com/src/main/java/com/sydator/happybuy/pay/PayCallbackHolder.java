/*
 * Shares one pay result callback through a static field; each assignment replaces the last.
 */
package com.sydator.happybuy.pay;

import com.netease.caipiao.publicservice.payservice.IPayResultService;

public class PayCallbackHolder {
    // 微信回调接口。
    public static IPayResultService payCallback;
}

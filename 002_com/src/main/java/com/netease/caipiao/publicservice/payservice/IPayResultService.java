/*
 * Callback pair for a payment outcome, each receiving the result as a string.
 */
package com.netease.caipiao.publicservice.payservice;

public interface IPayResultService {
    void onPaySuccess(String payResult);
    void onPayFailed(String payResult);
}

/*
 * Holds the five string values of a WeChat payment: partner id, prepay id, nonce string, time
 * stamp and signature. Each field has a plain getter and setter with no checks, so null or empty
 * values pass through unchanged.
 */
package com.netease.caipiao.publicservice.payservice;

public class WXPayParamsBean {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    /**
     * The signature is stored as given; nothing here computes or checks it.
     */
    private String weixinSign;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getWeixinSign() {
        return weixinSign;
    }

    public void setWeixinSign(String weixinSign) {
        this.weixinSign = weixinSign;
    }
}

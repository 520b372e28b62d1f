/*
 * Holds the parameters of one payment order as strings: a client order id, login id and token, a
 * platform signature with its expiry time, app and order platform ids, and a client time stamp.
 * Only the client order id has a setter, so every other getter returns null until its field is
 * assigned.
 */
package com.netease.caipiao.publicservice.payservice;

public class NeteaseEPayParmBean {
    private String clientOrderId;
    private String loginId;
    private String loginToken;
    private String platformSign;
    private String platformSignExpireTime;
    private String appPlatformId;
    private String orderPlatformId;
    private String clientTimeStamp;

    public String getClientOrderId() {
        return clientOrderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPlatformSign() {
        return platformSign;
    }

    public String getPlatformSignExpireTime() {
        return platformSignExpireTime;
    }

    public String getAppPlatformId() {
        return appPlatformId;
    }

    public String getOrderPlatformId() {
        return orderPlatformId;
    }

    public String getClientTimeStamp() {
        return clientTimeStamp;
    }
}

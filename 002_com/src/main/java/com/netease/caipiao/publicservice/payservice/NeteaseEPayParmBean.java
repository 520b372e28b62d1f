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

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getPlatformSign() {
        return platformSign;
    }

    public void setPlatformSign(String platformSign) {
        this.platformSign = platformSign;
    }

    public String getPlatformSignExpireTime() {
        return platformSignExpireTime;
    }

    public void setPlatformSignExpireTime(String platformSignExpireTime) {
        this.platformSignExpireTime = platformSignExpireTime;
    }

    public String getAppPlatformId() {
        return appPlatformId;
    }

    public void setAppPlatformId(String appPlatformId) {
        this.appPlatformId = appPlatformId;
    }

    public String getOrderPlatformId() {
        return orderPlatformId;
    }

    public void setOrderPlatformId(String orderPlatformId) {
        this.orderPlatformId = orderPlatformId;
    }

    public String getClientTimeStamp() {
        return clientTimeStamp;
    }

    public void setClientTimeStamp(String clientTimeStamp) {
        this.clientTimeStamp = clientTimeStamp;
    }
}

/*
 * Mutable holder for a winning notice that arrives by push: product and period, award name,
 * account, award time, the award's own period and count text, and a check URL. Every field is a
 * plain string with a getter and setter and no checks, so any of them may be null. Unlike
 * LuckyBuyAward it defines no equals or hashCode, so two instances are equal only if they are the
 * same object.
 */
package com.sydator.happybuy.types.beans;

/**
 * 推送的中奖信息
 * PushAwardInfo
 *
 */
public class PushAwardInfo{
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String productId;
    String period;
    String awardName;
    String accountId;
    String awardTime;
    String awardInfoPeriod;
    String awardInfoCount;
    String checkUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAwardTime() {
        return awardTime;
    }

    public void setAwardTime(String awardTime) {
        this.awardTime = awardTime;
    }

    public String getAwardInfoPeriod() {
        return awardInfoPeriod;
    }

    public void setAwardInfoPeriod(String awardInfoPeriod) {
        this.awardInfoPeriod = awardInfoPeriod;
    }

    public String getAwardInfoCount() {
        return awardInfoCount;
    }

    public void setAwardInfoCount(String awardInfoCount) {
        this.awardInfoCount = awardInfoCount;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }
}

/*
 * Read-only pairing of an account id with a coupon id; only field-level mapping sets them.
 */
package com.sydator.happybuy.types.beans;

/**
 * 红包消息
 */
public class LuckyBuyCouponInfo {
    private String accountId;
    private String couponId;

    public String getAccountId() {
        return accountId;
    }

    public String getCouponId() {
        return couponId;
    }
}

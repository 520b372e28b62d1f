/*
 * Read-only record of an account, a pay order, a title and an integer status; status reads 0 when
 * the source leaves it unset, since it is a primitive int.
 */
package com.sydator.happybuy.types.beans;

/**
 * 自动参与消息
 */
public class LuckyBuyAutoPartiInfo {
    private String accountId;
    private String payOrderId;
    private String title;
    private int status;

    public String getAccountId() {
        return accountId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}

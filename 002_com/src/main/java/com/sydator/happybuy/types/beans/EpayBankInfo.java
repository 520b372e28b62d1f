/*
 * Read-only card details: pay id, bank name, card number tail, card type, message and a usable
 * flag. The flag's getter is named getIsUseable, and an unset flag reads false.
 */
package com.sydator.happybuy.types.beans;

/**
 * 网易支付快捷卡信息
 */
public class EpayBankInfo {
    private String quickPayId;
    private String bankName;
    private String cardNoTail;
    private String cardType;
    private String msg;
    private boolean isUseable;

    public String getQuickPayId() {
        return quickPayId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNoTail() {
        return cardNoTail;
    }

    public String getCardType() {
        return cardType;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getIsUseable() {
        return isUseable;
    }
}

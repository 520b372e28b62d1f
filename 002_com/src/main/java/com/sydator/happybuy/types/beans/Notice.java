/*
 * Read-only push record of eight strings: id, message, title and uri, plus a tag, a period, a
 * product id and a pay order id. Each field stays null unless the mapped source supplies it, and
 * no setter can change it afterwards.
 */
package com.sydator.happybuy.types.beans;

/**
 * 推送消息
 */
public class Notice {
    private String id;
    private String message;
    private String title;
    private String uri;
    private String msgTag;
    private String period;
    private String productId;
    private String payOrderId;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public String getPeriod() {
        return period;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }
}

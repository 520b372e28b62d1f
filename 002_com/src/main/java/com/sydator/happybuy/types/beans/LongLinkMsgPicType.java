/*
 * Read-only pair of link strings; with no setters, only field-level mapping can fill them.
 */
package com.sydator.happybuy.types.beans;

/**
 * 长连接图片消息
 */
public class LongLinkMsgPicType {
    private String imgUrl;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Read-only holder of a title, content, button name and link; with no setters, the four fields are
 * filled only by field-level mapping such as JsonUtils.
 */
package com.sydator.happybuy.types.beans;

/**
 * 长连接文字消息
 */
public class LongLinkMsgTextType {
    private String title;
    private String content;
    private String buttonName;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Read-only view of a popup's picture address, click address and id. There are no setters or
 * constructor arguments, so all three stay null unless filled from outside this class.
 */
package com.sydator.happybuy.types.beans;

/**
 * 活动弹窗
 */
public class ActivityPopup {
    private String picUrl;
    private String clickUrl;
    private String popupId;

    public String getPicUrl() {
        return picUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getPopupId() {
        return popupId;
    }
}

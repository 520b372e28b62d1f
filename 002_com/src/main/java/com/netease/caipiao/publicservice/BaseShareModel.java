/*
 * Share content: an optional WeChat model and plain default text, handed to
 * ShareService.showSharePanel. Fields start null, and the setters store values unchecked.
 */
package com.netease.caipiao.publicservice;

public class BaseShareModel {
    private WXShareModel wxShareModel;
    private String defaultContent;

    public WXShareModel getWxShareModel() {
        return wxShareModel;
    }

    public void setWxShareModel(WXShareModel wxShareModel) {
        this.wxShareModel = wxShareModel;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }
}

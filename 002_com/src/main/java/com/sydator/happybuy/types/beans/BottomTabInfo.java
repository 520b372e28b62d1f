/*
 * Holds one bottom-bar tab: the image shown when it is not selected, the image shown when it is
 * (forcusImg), and the link to open. It has only getters and setters.
 */
package com.sydator.happybuy.types.beans;

/**
 * 底栏标签信息
 * 
 */
public class BottomTabInfo {
    // 未点击标签图片
    private String normalImg;

    // 已点击标签图片
    private String forcusImg;

    // 跳转到的链接
    private String url;

    public String getNormalImg() {
        return normalImg;
    }

    public void setNormalImg(String normalImg) {
        this.normalImg = normalImg;
    }

    public String getForcusImg() {
        return forcusImg;
    }

    public void setForcusImg(String forcusImg) {
        this.forcusImg = forcusImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

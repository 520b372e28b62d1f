/*
 * Read-only pair of an image link and a click link, the latter kept under the field name clickurl.
 */
package com.sydator.happybuy.types.beans;

/**
 * 弹窗活动图片
 */
public class PopoImageInfo {
    private String image;
    private String clickurl;

    public String getImage() {
        return image;
    }

    public String getClickurl() {
        return clickurl;
    }
}

/*
 * Holds a user's profile and image settings. Only avatarUrl can be changed through a method; every
 * other field is read-only, and the numeric fields are 0 until filled.
 */
package com.sydator.happybuy.types.beans;

/**
 * 圈子用户信息
 */
public class CircleInfo {
    private int userId;
    private String nickName;
    private String avatarUrl;
    private int avatarFlag;
    private int imageMaxSize;
    private int imageZipRate;
    private int level;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The only setter, so the avatar address can be replaced after the rest is loaded.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvatarFlag() {
        return avatarFlag;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public int getImageZipRate() {
        return imageZipRate;
    }

    public int getLevel() {
        return level;
    }
}

/*
 * Plain mutable major, minor and build numbers. An unset part is 0, so a two-part version compares
 * like one with build 0.
 */
package com.sydator.happybuy.types;

/**
 * 版本号 major.minor[.build]
 */
public class Version {
    private int major;
    private int minor;
    private int build;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }
}

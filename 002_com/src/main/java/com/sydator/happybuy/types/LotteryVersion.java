/*
 * Holds the version data that ClientInfoParser fills: two Version objects and an int.
 */
package com.sydator.happybuy.types;

/**
 * 服务器返回的客户端版本信息：最新版本、最低可用版本、内部版本号
 */
public class LotteryVersion {
    private Version ver;
    private Version minorVer;
    /**
     * There is only a setter for it, so nothing in this class reads it back.
     */
    private int inVer;

    public Version getVer() {
        return ver;
    }

    public void setVer(Version ver) {
        this.ver = ver;
    }

    public Version getMinorVer() {
        return minorVer;
    }

    public void setMinorVer(Version minorVer) {
        this.minorVer = minorVer;
    }

    public void setInVer(int inVer) {
        this.inVer = inVer;
    }
}

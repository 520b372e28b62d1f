package com.sydator.happybuy.types;

import com.sydator.happybuy.context.AppConfig2;

/**
 * 与已安装版本比较
 */
public class VersionHelper {

    public static int compare(Version a, Version b) {
        int diff = a.getMajor() - b.getMajor();
        if (diff == 0) {
            diff = a.getMinor() - b.getMinor();
        }
        if (diff == 0) {
            diff = a.getBuild() - b.getBuild();
        }
        return diff;
    }

    /**
     * 是否比已安装版本新
     */
    public static boolean isNewer(Version version) {
        Version installed = AppConfig2.getVersionInfo();
        return version != null && (installed == null || compare(version, installed) > 0);
    }
}

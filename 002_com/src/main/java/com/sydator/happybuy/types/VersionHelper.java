/*
 * compare returns a negative, zero or positive difference, checking major, then minor, then build.
 * 2.5.0 against 2.4.9 gives 1.
 */
package com.sydator.happybuy.types;

/**
 * 比较两个版本号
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
}

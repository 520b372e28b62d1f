/*
 * Holds shared constants. The screenshot path is fixed when the class loads: the external storage
 * directory plus a file name.
 */
package com.sydator.happybuy.types;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * 请求加密用的密钥串，与stamp一起生成DESede密钥
     */
    public static final String ECORDSTR = "hb-request-key-0123456789abcdef";

    /**
     * 中奖分享截图
     */
    public static final String SCREENSHOT_FILE_LUCKYBUY = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "luckybuy_screenshot.jpg";
}

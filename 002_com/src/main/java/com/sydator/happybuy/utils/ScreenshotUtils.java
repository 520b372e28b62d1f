/*
 * Captures the current activity window as a bitmap without the status bar, and writes bitmaps to
 * JPEG or PNG files chosen by file extension.
 */
package com.sydator.happybuy.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtils {
    public static final String TAG = ScreenshotUtils.class.getName();

    public static Bitmap captureWindow(Activity activity) {
        Bitmap bitmap = null;
        View cv = activity.getWindow().getDecorView();
        // Destroying the old cache first forces a fresh render of the window instead of reusing a
        // stale image.
        cv.destroyDrawingCache();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache(true);
        Bitmap bmp = cv.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is taken as the status bar height, and the crop starts
        // there: a 1920-pixel-tall cache with top 72 gives a 1848-pixel-tall bitmap.
        int statusBarHeight = frame.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        try {
            if (bmp != null) {
                bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width,
                        bmp.getHeight() - statusBarHeight);
            }
            if (bmp != null) {
                // The cropped copy is made before the drawing cache is recycled. Any failure,
                // including a crop larger than the cache, returns null.
                bmp.recycle();
            }
        } catch (OutOfMemoryError ex) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns false for an empty path or an extension other than .jpg or .png. An existing file is
     * deleted first. JPEG is written at quality 80; PNG is lossless, so its quality argument has
     * no effect.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePathName) {
        boolean success = false;
        if (!AppUtils.isEmpty(filePathName)) {
            FileOutputStream fileOutStr = null;
            try {
                File file = new File(filePathName);
                if (file.exists()) {
                    file.delete();
                }
                if (filePathName.endsWith(".jpg")) {
                    fileOutStr = new FileOutputStream(file);
                    bitmap
                            .compress(Bitmap.CompressFormat.JPEG, 80,
                                    fileOutStr);
                } else if (filePathName.endsWith(".png")) {
                    fileOutStr = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutStr);
                } else {
                    return false;
                }
                fileOutStr.flush();
                // success only means writing and flushing threw nothing; the stream is always
                // closed in finally.
                success = true;
            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, e.getMessage(), e);
            } finally {
                if (null != fileOutStr) {
                    try {
                        fileOutStr.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return success;
    }
}

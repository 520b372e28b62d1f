/*
 * Cleans the APK download folder, keeping only the current apkFile.
 */
package com.sydator.happybuy.utils;

import java.io.File;

/**
 * Deletes the temporary APKs earlier downloads left beside this one.
 */
class DownloadRunnable implements Runnable {

    final APKDownloader downloader;

    DownloadRunnable(APKDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // listFiles gives null when the folder is missing or unreadable, and then cleanup is
        // skipped.
        File[] files = downloader.apkFile.getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith("ntes_yiyuangou_temp.apk") && !file.equals(downloader.apkFile)) {
                    // The result of delete is not checked.
                    file.delete();
                }
            }
        }
    }
}

/*
 * Restarts an APK download at a redirect target on the handler's thread, replacing the
 * downloader's current task.
 */
package com.sydator.happybuy.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Follows a redirect: msg.obj is the Location the download was sent to.
 */
class ApkDownloadHandler extends Handler {

    final APKDownloader downloader;

    ApkDownloadHandler(APKDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh DownloadTask is built each time; msg.obj must be a String, or the cast fails.
        downloader.downloadTask = downloader.new DownloadTask();
        downloader.downloadTask.start((String) msg.obj);
    }
}

/*
 * Opens the downloaded APK in the system installer when the install dialog's confirm button is
 * pressed.
 */
package com.sydator.happybuy.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Install" on the install dialog.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final APKDownloader downloader;

    ConfirmClickListener(APKDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because downloader.context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what routes this view intent to the installer.
        intent.setDataAndType(Uri.fromFile(downloader.apkFile), "application/vnd.android.package-archive");
        downloader.context.startActivity(intent);
    }
}

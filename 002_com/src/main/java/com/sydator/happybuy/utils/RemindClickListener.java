/*
 * Stores AppState's latest version under no_remind_version when the checkbox is ticked; otherwise
 * the click writes nothing.
 */
package com.sydator.happybuy.utils;

import android.content.DialogInterface;

import com.sydator.happybuy.context.AppState;

/**
 * "Cancel" on the install dialog: with "no remind" ticked, this version is not offered again.
 */
class RemindClickListener implements DialogInterface.OnClickListener {

    final APKDownloader downloader;

    RemindClickListener(APKDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (downloader.autoUpdateCheckBox.isChecked()) {
            // Saved with commit, so the value is on disk before onClick returns.
            new PreferenceStore(downloader.context).putString("no_remind_version",
                    AppState.getInstance().getLatestVersion());
        }
    }
}

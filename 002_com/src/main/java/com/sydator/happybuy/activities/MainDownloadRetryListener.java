/*
 * A dialog handler that opens the saved update address in whatever app can view it. Its static
 * helper is also used by ApkDownloadRetryListener.
 */
package com.sydator.happybuy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sydator.happybuy.context.AppState;

class MainDownloadRetryListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDownloadRetryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		openInBrowser(activity, AppState.getInstance().getUpdateUrl());
	}

	static void openInBrowser(Context context, String url) {
		// Any failure, such as no app that can view the address or a null address reaching
		// Uri.parse, is printed and ignored, so a click never crashes the app.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * A dialog button handler that sends the text message's URL through the app's URI opener with no
 * extras and then closes the long-link screen.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;

import com.sydator.happybuy.utils.AppUtils;

class OpenUrlClickListener implements DialogInterface.OnClickListener {

	final LongLinkActivity activity;

	OpenUrlClickListener(LongLinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openUri(activity.textMsg.getUrl(), null);
		activity.finish();
	}

}

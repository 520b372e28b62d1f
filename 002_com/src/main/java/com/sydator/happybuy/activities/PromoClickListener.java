/*
 * A click handler for promotion views: a String tag is opened as a URI with no extras, and the
 * dialog is dismissed either way.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;
import android.view.View;

import com.sydator.happybuy.utils.AppUtils;

class PromoClickListener implements View.OnClickListener {

	final Dialog dialog;

	PromoClickListener(MainActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A view without a String tag only closes the dialog.
		if (v.getTag() instanceof String) {
			AppUtils.openUri((String) v.getTag(), null);
		}
		dialog.dismiss();
	}

}

/*
 * A close-button handler that dismisses the popup dialog it was built with.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;
import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {

	final Dialog dialog;

	PopupCloseClickListener(MainActivity activity, View popupView, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

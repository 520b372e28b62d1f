/*
 * A Picasso callback for the activity popup's image. The dialog is shown only after its image has
 * loaded, and either outcome clears the main screen's showPopup flag.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;

import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.request.response.ActivityPopupResponse;
import com.squareup.picasso.Callback;

class PopupLoadCallback implements Callback {

	final MainActivity activity;
	final ActivityPopupResponse popup;
	final Dialog dialog;

	PopupLoadCallback(MainActivity activity, ActivityPopupResponse popup, Dialog dialog) {
		this.activity = activity;
		this.popup = popup;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess() {
		activity.showPopup = false;
		// A paused or finishing screen skips the dialog and does not record the popup id.
		if (!activity.paused && !activity.isFinishing()) {
			dialog.show();
			// The id is kept so the same popup is not shown on a later launch.
			((HappyBuy) activity.getApplication()).getPrefStore().putString("activityPopupId",
					popup.getActivity_popup().getPopupId());
		}
	}

	@Override
	public void onError() {
		activity.showPopup = false;
		// Clearing activityPopup on error drops the popup data, as PromoDismissListener does when
		// the dialog is dismissed.
		activity.activityPopup = null;
	}

}

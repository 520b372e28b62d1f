/*
 * A dialog handler that stores the latest found version under no_remind_version when the no-remind
 * box is checked, so MainVersionCheckListener skips the optional prompt for that exact version.
 */
package com.sydator.happybuy.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;

class RemindMeClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final CheckBox noRemind;

	RemindMeClickListener(MainActivity activity, CheckBox noRemind) {
		this.activity = activity;
		this.noRemind = noRemind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An unchecked box stores nothing, which leaves any earlier choice in place.
		if (noRemind.isChecked()) {
			((HappyBuy) activity.getApplication()).getPrefStore().putString("no_remind_version",
					AppState.getInstance().getLatestVersion());
		}
	}

}

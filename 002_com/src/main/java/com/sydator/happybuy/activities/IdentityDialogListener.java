/*
 * Handles the result of an identity action: on success the nickname is refreshed, otherwise the
 * result's resultDesc is shown in a toast.
 */
package com.sydator.happybuy.activities;

import android.os.Bundle;

import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiao.publicservice.ActionDoneListener;

class IdentityDialogListener implements ActionDoneListener {

	final HygIdentityActivity activity;

	IdentityDialogListener(HygIdentityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionDone(Bundle result) {
		// Calling equals on the literal means a missing result key counts as failure instead of
		// throwing.
		if ("success".equals(result.getString("result"))) {
			activity.refreshNickName();
		} else {
			ToastUtils.show(activity, result.getString("resultDesc"));
		}
	}

}

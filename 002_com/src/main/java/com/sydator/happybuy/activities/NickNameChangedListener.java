/*
 * Handles the result of a nickname change on the identity screen: success updates the shown
 * nickname, and failure shows the resultDesc in a toast.
 */
package com.sydator.happybuy.activities;

import android.os.Bundle;

import com.sydator.happybuy.utils.ToastUtils;
import com.netease.caipiao.publicservice.ActionDoneListener;

class NickNameChangedListener implements ActionDoneListener {

	final MyIdentityActivity activity;

	NickNameChangedListener(MyIdentityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionDone(Bundle result) {
		// Calling equals on the literal makes a missing result key count as failure.
		if ("success".equals(result.getString("result"))) {
			activity.updateNickName();
		} else {
			ToastUtils.show(activity, result.getString("resultDesc"));
		}
	}

}

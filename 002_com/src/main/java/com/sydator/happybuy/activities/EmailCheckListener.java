/*
 * A response handler that shows MoreActivity's red dot when an email check reports new mail.
 */
package com.sydator.happybuy.activities;

import android.view.View;

import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.CheckEmailResponse;
import com.sydator.happybuy.request.response.LotteryResponse;

class EmailCheckListener implements ResponseListener {

	final MoreActivity activity;

	EmailCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(LotteryResponse response) {
		// Any other response type, or a reply with no new mail, leaves the dot as it is; this
		// handler never hides it.
		if (response instanceof CheckEmailResponse && ((CheckEmailResponse) response).hasNewEmail()) {
			activity.redDot.setVisibility(View.VISIBLE);
		}
	}

}

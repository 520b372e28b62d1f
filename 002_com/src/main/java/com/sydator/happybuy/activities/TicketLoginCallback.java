/*
 * Receives a login ticket for MoreActivity's mail entry and opens the mail login page with that
 * ticket attached.
 */
package com.sydator.happybuy.activities;

import android.net.Uri;
import android.view.View;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.ToastUtils;
import com.netease.plugin.login.callback.URSTicketCallback;

class TicketLoginCallback implements URSTicketCallback {

	final MoreActivity activity;
	final String email;

	TicketLoginCallback(MoreActivity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	/**
	 * The login plug-in reports a ticket as code 200 with the ticket in errmsg.
	 */
	@Override
	public void onCompleted(int ecode, String errmsg) {
		if (ecode == 200) {
			activity.redDot.setVisibility(View.GONE);
			// The ticket is URI-encoded before it is appended, so characters such as & or = in it
			// cannot split the query.
			AppUtils.openUri(AppUtils.buildLoginUrl(email) + "&ticket=" + Uri.encode(errmsg), null);
		} else {
			// Any other code shows a fixed failure toast, and errmsg is not shown to the user.
			ToastUtils.show(activity, "邮箱登录失败，请稍后再试");
		}
	}

}

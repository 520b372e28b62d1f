package com.netease.plugin.login.third;

import android.content.Context;

import com.netease.plugin.login.context.LoginPrefs;

/**
 * Adds no behaviour of its own; completion is fully handled by BaseUiListener.
 */
class QqUserInfoListener extends BaseUiListener {
	final QqLogin qqLogin;

	QqUserInfoListener(QqLogin paramQqLogin, Context paramContext, LoginPrefs paramLoginPrefs) {
		super(paramContext, paramLoginPrefs);
		qqLogin = paramQqLogin;
	}

	@Override
	public void onComplete(Object response) {
		super.onComplete(response);
	}
}

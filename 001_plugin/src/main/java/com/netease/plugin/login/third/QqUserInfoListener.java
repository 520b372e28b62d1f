/*
 * User-info listener for QqLogin that passes completion straight to the base class, which stores
 * the profile and broadcasts; it also holds the QqLogin that created it.
 */
package com.netease.plugin.login.third;

import android.content.Context;

import com.netease.plugin.login.context.LoginPrefs;

class QqUserInfoListener extends BaseUiListener {
	final QqLogin qqLogin;

	QqUserInfoListener(QqLogin qqLogin, Context context, LoginPrefs storage) {
		super(context, storage);
		this.qqLogin = qqLogin;
	}

	@Override
	public void onComplete(Object response) {
		super.onComplete(response);
	}
}

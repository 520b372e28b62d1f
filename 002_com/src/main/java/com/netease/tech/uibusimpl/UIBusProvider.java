/*
 * Lazily creates one UIBusServiceImpl from the first context it is given and returns it on later
 * calls. CancelClickListener also reads the static field directly.
 */
package com.netease.tech.uibusimpl;

import android.content.Context;

import com.netease.tech.uibus.UIBusService;

public class UIBusProvider {
	static UIBusServiceImpl instance;
	public static UIBusService getInstance(Context context) {
		if (instance == null)
			instance = new UIBusServiceImpl(context);
		return instance;
	}
}

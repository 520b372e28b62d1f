/*
 * Opens a circle-share URI on the UI bus with the share bean attached as JSON.
 */
package com.netease.plugin.sharelib.context;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.netease.plugin.sharelib.publicserviceimpl.ShareServiceImpl;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.tech.uibus.UIBusService;

import plugin.sharelib.JsonMapper;
import plugin.sharelib.ServiceLocator;

/**
 * Hands the bean to the lottery circle plug-in through the UI bus, for the game and category set
 * by ShareServiceImpl.setCircleParam. Without the UI bus nothing happens.
 */
public class CircleShareHelper {

	public CircleShareHelper(Activity activity) {
	}

	public void share(ShareBean bean) {
		// The UI bus is looked up on every share, so it can appear later without a new helper.
		UIBusService uiBus = (UIBusService) ServiceLocator.getService(UIBusService.class.getName());
		if (uiBus == null) {
			return;
		}
		ShareServiceImpl service = ShareServiceImpl.getInstance();
		Uri uri = new Uri.Builder().scheme("ntescaipiao").authority("circle_share")
				.appendQueryParameter("gameEn", service.getGameEn())
				.appendQueryParameter("category", String.valueOf(service.getCircleCategory())).build();
		Bundle bundle = new Bundle();
		// The whole bean goes as one JSON string under the "ShareBean" key.
		bundle.putString("ShareBean", JsonMapper.getInstance().toJson(bean));
		uiBus.openUri(uri, bundle);
	}
}

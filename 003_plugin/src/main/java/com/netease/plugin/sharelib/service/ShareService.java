package com.netease.plugin.sharelib.service;

import android.graphics.drawable.Drawable;

/**
 * The share plug-in's service, registered under this interface's name. share opens the panel.
 */
public interface ShareService {
	void clear();

	void setShareBean(int type, ShareBean shareBean);

	ShareBean getShareBean();

	void setShareBean(ShareBean shareBean);

	ShareBean getShareBean(int type);

	Drawable getDrawable(int type);

	String getYxKey();

	String getWxKey();

	String getQqKey();

	String getWbKey();

	String getWxSecret();

	String getWbSecret();

	String getWbScope();

	String getGameEn();

	int getCircleCategory();

	int[] getShareTypes();

	void setShareTypes(int[] types);

	void share(ShareBean bean);

	void setKey(int type, String key, String pSecrepKey, String pKey, Drawable img);

	void setKey(int type, String key, String pSecrepKey, Drawable img);

	void setKey(int type, String key, Drawable img);

	void setCircleParam(String gameEn, int circleCategory);
}

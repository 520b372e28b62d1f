/*
 * Callers set a key and image per share type, read the three keys back, hand a ShareBean to share,
 * and reset state with clear.
 */
package com.netease.plugin.sharelib.service;

import android.graphics.drawable.Drawable;

/**
 * The share plug-in's service, registered under this interface's name. share opens the panel.
 */
public interface ShareService {
	void clear();

	String getYxKey();

	String getWxKey();

	String getWbKey();

	void share(ShareBean bean);

	void setKey(int type, String key, Drawable img);
}

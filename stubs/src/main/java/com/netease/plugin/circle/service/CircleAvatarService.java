// Stand-in for the circle plug-in (not in this tree): the user's circle avatar.
package com.netease.plugin.circle.service;

import android.app.Activity;
import android.widget.PopupWindow;

public interface CircleAvatarService {
	String getCircleAvatar();

	PopupWindow getPicPopupWindow(Activity activity);
}

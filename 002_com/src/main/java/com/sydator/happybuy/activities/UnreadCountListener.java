package com.sydator.happybuy.activities;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.common.ntesfeedback.publicservice.OnUnreadCountListener;

class UnreadCountListener implements OnUnreadCountListener {

	final MainActivity activity;

	UnreadCountListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnreadCount(int count) {
		AppState.getInstance().setLaunchCount(count);
		AppUtils.sendBroadcastAction(NotificationHelper.newFeedbackAction);
	}

}

/*
 * Stores the feedback unread count in the app-wide state, then broadcasts the new-feedback action
 * so its receivers can read the updated count.
 */
package com.sydator.happybuy.activities;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.common.ntesfeedback.publicservice.OnUnreadCountListener;

class UnreadCountListener implements OnUnreadCountListener {

	UnreadCountListener(MainActivity activity) {
	}

	@Override
	public void onUnreadCount(int count) {
		// The count is stored before the broadcast, so a receiver never reads the old value.
		AppState.getInstance().setUnreadFeedbackCount(count);
		AppUtils.sendBroadcastAction(NotificationHelper.newFeedbackAction);
	}

}

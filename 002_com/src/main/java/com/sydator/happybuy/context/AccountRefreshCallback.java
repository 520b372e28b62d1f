/*
 * Handles the reply to an account refresh started by EventBroadcastReceiver. On success it updates
 * the current user session and reports success on the EventBus and by broadcast. On a network
 * error it tries again while the receiver's refreshRetries counter is positive, and any other
 * failure reports a failed refresh.
 */
package com.sydator.happybuy.context;

import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.UserInfoResponse;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;

import de.greenrobot.event.EventBus;

class AccountRefreshCallback implements ResponseListener {
	
	final EventBroadcastReceiver receiver;

	AccountRefreshCallback(EventBroadcastReceiver eventReceiver) {
		receiver = eventReceiver;
	}

	@Override
	public void onResponse(LotteryResponse response) {
		if (response == null)
			return;
		AccountRefreshMessage message = new AccountRefreshMessage();
		if (response.isSuccessful()) {
			// A success resets the shared retry budget, so the count starts afresh at the next
			// failure.
			receiver.refreshRetries = 0;
			UserInfoResponse userInfoResponse = (UserInfoResponse) response;
			UserSession userSession = AppState.getInstance().getUserSession();
			if (userSession != null)
				userSession.updateUserSession(userInfoResponse);
			message.setRefreshSuccess(true);
			EventBus.getDefault().post(message);
			AppUtils.sendBroadcastAction("HOST_user_info_update");
		} else if (response.isNetworkError()) {
			// With refreshRetries at 2, two network errors each start a new request, and a third
			// network error posts failure.
			if (receiver.refreshRetries > 0) {
				receiver.refreshAccount();
				receiver.refreshRetries--;
			} else {
				message.setRefreshSuccess(false);
				EventBus.getDefault().post(message);
			}
		} else {
			message.setRefreshSuccess(false);
			EventBus.getDefault().post(message);
		}
	}
}

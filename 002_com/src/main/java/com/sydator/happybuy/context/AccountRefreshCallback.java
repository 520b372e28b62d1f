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

	AccountRefreshCallback(EventBroadcastReceiver broadcastreceiver) {
		receiver = broadcastreceiver;
	}

	@Override
	public void onResponse(LotteryResponse lotteryresponse) {
		if (lotteryresponse == null)
			return;
		AccountRefreshMessage accountrefreshmessage = new AccountRefreshMessage();
		if (lotteryresponse.isSuccessful()) {
			receiver.refreshFlag = 0;
			UserInfoResponse userinforesponse = (UserInfoResponse) lotteryresponse;
			UserSession usersession = AppState.getInstance().getUserSession();
			if (usersession != null)
				usersession.updateUserSession(userinforesponse);
			accountrefreshmessage.setRefreshSuccess(true);
			EventBus.getDefault().post(accountrefreshmessage);
			AppUtils.sendBroadcastAction("HOST_user_info_update");
		} else if (lotteryresponse.isNetworkError()) {
			if (receiver.refreshFlag > 0) {
				receiver.refreshAccount();
				receiver.refreshFlag--;
			} else {
				accountrefreshmessage.setRefreshSuccess(false);
				EventBus.getDefault().post(accountrefreshmessage);
			}
		} else {
			accountrefreshmessage.setRefreshSuccess(false);
			EventBus.getDefault().post(accountrefreshmessage);
		}
	}
}

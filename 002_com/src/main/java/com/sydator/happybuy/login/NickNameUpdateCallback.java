/*
 * Reports the outcome of a nickname update to the plugin's listener as a Bundle with "result" set
 * to success or fail plus a "resultDesc" message. On success it also writes the new nickname into
 * the current session and persists it through the owner's saveSession.
 */
package com.sydator.happybuy.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.types.beans.UserSession;
import com.netease.caipiao.publicservice.ActionDoneListener;

class NickNameUpdateCallback implements ResponseListener {
    final LotteryServiceImpl owner;
    final String nickName;
    final ActionDoneListener listener;

    NickNameUpdateCallback(LotteryServiceImpl owner, String nickName, ActionDoneListener listener) {
        this.owner = owner;
        this.nickName = nickName;
        this.listener = listener;
    }

    @Override
    public void onResponse(LotteryResponse response) {
        Bundle bundle = new Bundle();
        // A null response counts as a failure.
        if (response != null && response.isSuccessful()) {
            UserSession userSession = AppState.getInstance().getUserSession();
            // Without a session the update still reports success; nothing is stored locally.
            if (null != userSession) {
                userSession.setNickName(nickName);
                owner.saveSession(userSession);
            }
            bundle.putString("result", "success");
            bundle.putString("resultDesc", response.getResultDesc());
        } else {
            bundle.putString("result", "fail");
            // The server's description is used when present; otherwise a fixed fallback message is
            // sent.
            if (response != null && !TextUtils.isEmpty(response.getResultDesc())) {
                bundle.putString("resultDesc", response.getResultDesc());
            } else {
                bundle.putString("resultDesc", "修改昵称失败");
            }

        }
        if (listener != null) {
            listener.onActionDone(bundle);
        }
    }
}

/*
 * On a successful bind response sets the push_service_binded flag in the given preferences, then
 * passes every response, successful or not, to the caller's optional listener.
 */
package com.sydator.happybuy.context;

import android.content.SharedPreferences;

import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.LogUtils;

final class PushRegisterCallback implements ResponseListener {
    final SharedPreferences preferences;
    final ResponseListener callback;

    PushRegisterCallback(SharedPreferences preferences, ResponseListener callback) {
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public void onResponse(LotteryResponse response) {
        // Expects a non-null response, since isSuccessful is called on it directly.
        if (response.isSuccessful()) {
            LogUtils.debug("pushcenter", "register successed");
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("push_service_binded", true);
            edit.commit();
        }
        // The caller's listener runs after the flag is committed, so it can already read the flag.
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}

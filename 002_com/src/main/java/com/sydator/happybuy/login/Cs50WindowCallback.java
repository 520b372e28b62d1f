/*
 * Handles the activity-info response for LotteryServiceImpl.showCS50Window: when it succeeds and
 * carries a popup image, that image is loaded with Picasso into a target kept on the owner.
 */
package com.sydator.happybuy.login;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.request.response.ActivityInfoResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.image.PicassoHelper;

class Cs50WindowCallback implements ResponseListener {
    final LotteryServiceImpl owner;

    Cs50WindowCallback(LotteryServiceImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(LotteryResponse response) {
        if (response instanceof ActivityInfoResponse) {
            ActivityInfoResponse activityInfo = (ActivityInfoResponse) response;
            // Any other response type, a failed result, a missing popup or an empty image URL ends
            // here with nothing loaded.
            if (activityInfo.getResult() == LotteryResponse.STATUS_SUCCESS && activityInfo.getCspopo() != null && !TextUtils.isEmpty(activityInfo.getCspopo().getImage())) {
                // Stored on the owner before loading because Picasso holds targets only weakly; a
                // local variable could be collected before the image arrives.
                owner.imageTarget = new ActivityInfoTarget(this, activityInfo);
                PicassoHelper.loadScaled(AppState.getInstance().getApp(), activityInfo.getCspopo().getImage()).into(owner.imageTarget);
            }
        }
    }
}

/*
 * Response for the activity popup query. Its constructor starts the inherited result at
 * RESPONSE_ACTIVITY_POPUP (-1006) rather than the default success code, so isSuccessful is false
 * right after construction.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.beans.ActivityPopup;

public class ActivityPopupResponse extends LotteryResponse{
    /**
     * The two fields below hide the inherited result and resultDesc, and the overridden accessors
     * read and write these copies.
     */
    ActivityPopup activity_popup;
    int result;
    String resultDesc;

    public ActivityPopupResponse() {
        super(LotteryResponse.RESPONSE_ACTIVITY_POPUP);
    }

    @Override
    public String getResultDesc() {
        return resultDesc;
    }

    @Override
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    public ActivityPopup getActivity_popup() {
        return activity_popup;
    }

    public void setActivity_popups(ActivityPopup activity_popup) {
        this.activity_popup = activity_popup;
    }
}

/*
 * Requests the activity popup from the game server, adding the session id and account when both
 * are present.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.PopupParser;
import com.sydator.happybuy.types.beans.UserSession;

public class PopupRequest extends BaseRequest {

    @Override
    protected Parser createParser() {
        return new PopupParser();
    }

    public void requestPopup() {
        baseUrl = fallbackUrl;
        path = "activity_popup.html";
        UserSession userSession = AppState.getInstance().getUserSession();
        // Unlike ClearSessionRequest, an incomplete session still sends the request, only without
        // these parameters.
        if (userSession != null && !TextUtils.isEmpty(userSession.getId()) && !TextUtils.isEmpty(userSession.getUser())) {
            params.put("sessionId", userSession.getId());
            params.put("accountId", userSession.getUser());
        }
        send();
    }
}

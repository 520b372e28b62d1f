/*
 * Asks the game server to clear the current session, sending the session id as sessionId and its
 * user as accountId.
 */
package com.sydator.happybuy.request;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.ClearSessionParser;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.types.beans.UserSession;

public class ClearSessionRequest extends BaseRequest {

    @Override
    protected Parser createParser() {
        return new ClearSessionParser();
    }

    public void requestClearSession() {
        baseUrl = fallbackUrl;
        path = "clearSession.html";
        UserSession mUserSession = AppState.getInstance().getUserSession();
        // Without a session id and user nothing is sent, so the listener is never called.
        if (mUserSession == null || TextUtils.isEmpty(mUserSession.getId())
                || TextUtils.isEmpty(mUserSession.getUser())) {
            return;
        }
        params.put("sessionId", mUserSession.getId());
        params.put("accountId", mUserSession.getUser());
        send();
    }
}

/*
 * Requests client info from the primary API server, sending the platform, the upgrade type and,
 * when known, the device id and account name.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.parser.ClientInfoParser;
import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;

public class ClientInfoRequest extends BaseRequest {

    public void requestClientInfo(String type) {
        path = "clientInfo.html";
        params.put("mobile", AppConfig.getPlatform());
        params.put("upgradeType", type);
        String deviceId = AppState.getInstance().getDeviceInfo().getDeviceId();
        if (!AppUtils.isEmpty(deviceId)) {
            // Putting deviceId here makes appendCommonParams skip its own deviceId and log a
            // duplicate warning.
            params.put("deviceId", deviceId);
        }
        UserSession mUserSession = AppState.getInstance().getUserSession();
        if (mUserSession != null && !AppUtils.isEmpty(mUserSession.getAccount())) {
            params.put("userName", mUserSession.getAccount());
        }
        send();
    }

    @Override
    protected Parser createParser() {
        return new ClientInfoParser();
    }
}

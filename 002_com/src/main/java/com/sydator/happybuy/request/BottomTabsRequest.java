/*
 * Requests the bottom tab set from the game server with error toasts off, so failures reach only
 * the listener.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.parser.BottomTabsParser;
import com.sydator.happybuy.request.parser.Parser;

public class BottomTabsRequest extends BaseRequest {

    @Override
    protected Parser createParser() {
        return new BottomTabsParser();
    }

    public void requestBottomTabs() {
        setShowErrorToast(false);
        baseUrl = fallbackUrl;
        path = "bottom_tabs.html";
        send();
    }
}

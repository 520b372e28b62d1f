/*
 * Requests activity info from the game server and maps the JSON reply onto an
 * ActivityInfoResponse. The parser's createResponse supplies the empty response that BaseRequest
 * fills in on network or server failure. When the JSON mapping yields null, parseResponse returns
 * a response marked with the JSON error status instead of null.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.StringParser;
import com.sydator.happybuy.request.response.ActivityInfoResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class ActivityInfoRequest extends BaseRequest {
    public static class ActivityInfoParser extends StringParser {

        @Override
        public LotteryResponse createResponse() {
            return new ActivityInfoResponse();
        }

        @Override
        public LotteryResponse parseResponse(String data) {
            ActivityInfoResponse response = JsonUtils.getInstance().fromJson(data, ActivityInfoResponse.class);
            if (response == null) {
                response = new ActivityInfoResponse();
                response.setResult(LotteryResponse.STATUS_JSON_ERROR);
            }
            return response;
        }
    }

    @Override
    protected Parser createParser() {
        return new ActivityInfoParser();
    }

    public void requestActivityInfo() {
        // Replaces the primary API host set by the BaseRequest constructor; this must come before
        // send, because buildRequest reads baseUrl.
        baseUrl = fallbackUrl;
        path = "ac_getActivityInfo.html";
        send();
    }
}

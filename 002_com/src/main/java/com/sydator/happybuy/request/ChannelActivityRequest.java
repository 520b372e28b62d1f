/*
 * Requests channel activity info from the game server and maps the JSON body onto a
 * ChannelActivityInfoResponse. The parser also supplies the empty response that BaseRequest fills
 * in on failure. When JSON mapping yields null it returns a response flagged with the JSON error
 * status.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.StringParser;
import com.sydator.happybuy.request.response.ChannelActivityInfoResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.JsonUtils;

public class ChannelActivityRequest extends BaseRequest {

    public static class ChannelActivityParser extends StringParser {

        @Override
        public LotteryResponse createResponse() {
            return new ChannelActivityInfoResponse();
        }

        @Override
        public LotteryResponse parseResponse(String data) {
            ChannelActivityInfoResponse response = JsonUtils.getInstance().fromJson(data, ChannelActivityInfoResponse.class);
            if (response == null) {
                response = new ChannelActivityInfoResponse();
                // The listener then receives a non-null response carrying the JSON error status.
                response.setResult(LotteryResponse.STATUS_JSON_ERROR);
            }
            return response;
        }
    }

    @Override
    protected Parser createParser() {
        return new ChannelActivityParser();
    }

    public void requestChannelActivity() {
        baseUrl = fallbackUrl;
        path = "getChannelActivityInfo.html";
        send();
    }
}

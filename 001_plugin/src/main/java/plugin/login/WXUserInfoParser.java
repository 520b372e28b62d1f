/*
 * Maps a JSON body to WXUserInfoResponse and also keeps the raw body text on it through
 * setUserinfo.
 */
package plugin.login;

import com.netease.plugin.login.response.LotteryResponse;
import com.netease.plugin.login.response.WXUserInfoResponse;

public class WXUserInfoParser extends StringResponseParser {

	@Override
	public LotteryResponse newResponse() {
		return new WXUserInfoResponse();
	}

	@Override
	public LotteryResponse parseBody(String body) {
		WXUserInfoResponse response = JsonMapper.getInstance().fromJson(body, WXUserInfoResponse.class);
		// On a null mapping it returns a STATUS_JSON_ERROR response so the caller's tag fallback
		// runs.
		if (response == null) {
			response = new WXUserInfoResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		} else {
			response.setUserinfo(body);
		}
		return response;
	}
	
	
}

/*
 * Maps a JSON body to WXAccessTokenResponse through JsonMapper.
 */
package plugin.login;

import com.netease.plugin.login.context.PluginLog;
import com.netease.plugin.login.response.LotteryResponse;
import com.netease.plugin.login.response.WXAccessTokenResponse;

public class WXAccessTokenParser extends StringResponseParser {

	@Override
	public LotteryResponse newResponse() {
		return new WXAccessTokenResponse();
	}

	@Override
	public LotteryResponse parseBody(String body) {
		WXAccessTokenResponse response = JsonMapper.getInstance().fromJson(body, WXAccessTokenResponse.class);
		PluginLog.logInfo("login", "WXAccessTokenParser, json = " + response);
		// A null mapping becomes a fresh response marked STATUS_JSON_ERROR, which makes
		// StringResponseParser.parse retry the body as XML result tags.
		if (response == null) {
			response = new WXAccessTokenResponse();
			response.setResult(LotteryResponse.STATUS_JSON_ERROR);
		}
		return response;
	}
	
}

/*
 * Reads the whole reply as UTF-8 text and lets a subclass turn it into a response through
 * parseResponse, then handles the failure cases. A missing body gives -1005. A thrown error gives
 * -1002 and returns at once. A JSON failure, marked -1004, starts a plain text scan for result and
 * resultDesc tags.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.tech.base.util.CommonUtils;

import java.io.InputStream;

public abstract class StringParser extends Parser {

	@Override
	public LotteryResponse parseStream(InputStream stream) {

		// A fresh response each call; parseResponse replaces it when it runs.
		response = createResponse();
		byte[] buffer = CommonUtils.readBytes(stream);
		String responseString = "";
		if (buffer != null) {
			try {

				responseString = new String(buffer, 0, buffer.length, "utf-8");
				// raw responses may carry session data, so only log them in test mode
				if (ServerConfig.getInstance().isTestMode()) {
					LogUtils.info(TAG, responseString);
				}

				response = parseResponse(responseString);
			} catch (OutOfMemoryError e) {
				// Both error paths return at once and skip the tag scan below.
				response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
				return response;
			} catch (Exception ee) {
				response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
				return response;
			}

		} else {
			response.setResult(LotteryResponse.STATUS_DATA_NULL);
		}

		// -1004 marks a failed JSON parse. The text is then scanned for tags; for example,
		// "<result>100</result>" sets result 100.
		if (this.response.getResult() == LotteryResponse.STATUS_JSON_ERROR) {
			if (responseString.contains("result")) {
				int startIndex = responseString.indexOf("<resultDesc>");
				int endIndex = responseString.indexOf("</resultDesc>");
				int beginResultIndex = responseString.indexOf("<result>");
				int endReslutIndex = responseString.indexOf("</result>");
				if (beginResultIndex != -1 && endReslutIndex != -1) {
					// Searching for "<result>" with its closing bracket keeps it from matching
					// "<resultDesc>". The value starts 8 characters past the match, so
					// "<result>100</result>" yields "100".
					String result = responseString.substring(beginResultIndex + "<result>".length(), endReslutIndex);
					this.response.setResult(CommonUtils.parseInt(result));
				}

				if (endIndex != -1 && startIndex != -1) {
					String content = responseString.substring(startIndex + "<resultDesc>".length(), endIndex);
					this.response.setResultDesc(content);
				}
			} else {
				// A body without any "result" text becomes -1002.
				this.response.setResult(LotteryResponse.STATUS_SERVER_ERROR);
			}

		}

		// Returns the field rather than a local, because the fallback updates the field in place.
		return this.response;
	}

	public abstract LotteryResponse parseResponse(String text);

}

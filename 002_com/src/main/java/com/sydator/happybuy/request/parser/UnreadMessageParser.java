/*
 * Reads an unread message reply as UTF-8 text and checks single characters, without parsing XML,
 * to decide whether to flag new mail in a CheckEmailResponse.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.CheckEmailResponse;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.AppUtils;

import java.io.InputStream;

public class UnreadMessageParser extends Parser {

	@Override
	public LotteryResponse createResponse() {
		return new CheckEmailResponse();
	}

	@Override
	public LotteryResponse parseStream(InputStream stream) {
		this.response = createResponse();
		try {
			byte[] body = AppUtils.readStream(stream);
			String str = new String(body, "UTF-8");
			// Starting at index 12, steps over zero digits. The first positive digit sets
			// hasNewEmail; a non-digit or end of text gives -1001.
			int i = 12;
			// For a text whose characters at 12 and 13 are "0" and "3", the loop passes 12 and
			// stops at 13, so the flag is set.
			while (Integer.parseInt(str.substring(i, i + 1)) <= 0) {
				i++;
			}
			((CheckEmailResponse) this.response).setHasNewEmail(true);
		} catch (Exception ex) {
			this.response.setResult(LotteryResponse.STATUS_FAIL);
		}
		return this.response;
	}

}

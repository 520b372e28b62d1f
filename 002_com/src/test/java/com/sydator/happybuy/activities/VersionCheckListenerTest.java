/*
 * Feeds hand-built version XML through ClientInfoParser and VersionCheckListener.updateType,
 * comparing against the installed version 2.1. As the cases show, 0 means no update, 1 a newer
 * version and 2 a forced update because the installed version is below the minimum. An error reply
 * must keep its result code and description.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.context.AppConfig;
import com.sydator.happybuy.request.parser.ClientInfoParser;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.LotteryVersionResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class VersionCheckListenerTest extends AppTestCase {

	static int updateType(String latest, String minimum) {
		String xml = "<lottery><result>100</result><version>" + latest + "</version><minorVer>" + minimum + "</minorVer></lottery>";
		// The parser's result is cast because a successful version reply is parsed into
		// LotteryVersionResponse.
		return VersionCheckListener.updateType((LotteryVersionResponse) new ClientInfoParser().parseStream(new ByteArrayInputStream(xml.getBytes())));
	}

	@Test
	public void newerAndForcedAreDecidedNumericallyAgainstTheInstalledVersion() {
		assertEquals("2.1", AppConfig.getVersion());
		assertEquals("same", 0, updateType("2.1", "1.0"));
		assertEquals("older", 0, updateType("2.0.9", "1.0"));
		assertEquals("newer build", 1, updateType("2.1.1", "1.0"));
		// Version parts compare as numbers, so 2.10 is above 2.1 because 10 > 1. The installed 2.1
		// equals the minimum 2.1, so the update is not forced and the result is 1.
		assertEquals("10 > 1, installed = minimum", 1, updateType("2.10", "2.1"));
		// The installed 2.1 is below the minimum 2.1.1, so the result is 2.
		assertEquals("below minimum", 2, updateType("3.0", "2.1.1"));
	}

	@Test
	public void errorReplyKeepsItsResult() {
		String xml = "<lottery><result>-1</result><resultDesc>系统繁忙</resultDesc></lottery>";
		LotteryResponse response = new ClientInfoParser().parseStream(new ByteArrayInputStream(xml.getBytes()));
		assertEquals(-1, response.getResult());
		assertEquals("系统繁忙", response.getResultDesc());
	}
}

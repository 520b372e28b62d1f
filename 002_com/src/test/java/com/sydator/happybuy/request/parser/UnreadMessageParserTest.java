/*
 * Feeds plain unreadcount=N bodies through UnreadMessageParser and checks that hasNewEmail is true
 * only when N is above zero.
 */
package com.sydator.happybuy.request.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.request.response.CheckEmailResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class UnreadMessageParserTest extends AppTestCase {

	/**
	 * The bytes use the platform default charset, and the result is cast on the assumption that
	 * this parser returns a CheckEmailResponse.
	 */
	static boolean newMail(String body) {
		return ((CheckEmailResponse) new UnreadMessageParser().parseStream(new ByteArrayInputStream(body.getBytes()))).hasNewEmail();
	}

	@Test
	public void newMailOnlyForACountAboveZero() {
		assertFalse(newMail("unreadcount=0"));
		assertTrue(newMail("unreadcount=10"));
	}
}

/*
 * Fills a LotteryVersionResponse from XML. Parser walks the document and calls handleText for each
 * text node. This class hands each node to the base first, so result and resultDesc are still
 * read. It then maps the version, minorVer, inver, url and desc tags into the response.
 */
package com.sydator.happybuy.request.parser;

import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.request.response.LotteryVersionResponse;
import com.sydator.happybuy.types.Version;

import org.kxml2.io.KXmlParser;

public class ClientInfoParser extends Parser {

	@Override
	public LotteryResponse createResponse() {
		return new LotteryVersionResponse();
	}

	@Override
	protected void handleText(KXmlParser parser) {
		// Base handling runs first so that result tags keep working; the checks below test the
		// same currentTag.
		super.handleText(parser);
		// inver must be a plain integer. Other text throws, and parsing stops with the partial
		// response.
		if ("version".equals(currentTag)) {
			((LotteryVersionResponse) response).iVersion.setVer(parseVersion(parser.getText()));
		} else if ("minorVer".equals(currentTag)) {
			((LotteryVersionResponse) response).iVersion.setMinorVer(parseVersion(parser.getText()));
		} else if ("inver".equals(currentTag)) {
			((LotteryVersionResponse) response).iVersion.setInVer(Integer.parseInt(parser.getText()));
		} else if ("url".equals(currentTag)) {
			((LotteryVersionResponse) response).iURL = parser.getText();
		} else if ("desc".equals(currentTag)) {
			((LotteryVersionResponse) response).desc = parser.getText();
		}
	}

	/**
	 * Parses "major.minor[.build]"; for example, "2.5.1" gives 2, 5 and build 1. Fewer than two
	 * parts throws.
	 */
	Version parseVersion(String versionStr) {
		Version newVer = new Version();
		// The text is split on literal dots, and each part is trimmed. For " 3. 1" the parts are "
		// 3" and " 1", which give 3 and 1.
		String[] verArr = versionStr.split("\\.");
		newVer.setMajor(Integer.parseInt(verArr[0].trim()));
		newVer.setMinor(Integer.parseInt(verArr[1].trim()));
		// Without a third part, build keeps the Version default of 0.
		if (verArr.length > 2) {
			newVer.setBuild(Integer.parseInt(verArr[2].trim()));
		}
		return newVer;
	}

}

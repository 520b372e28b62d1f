/*
 * Reads an XML reply into a response object. parseStream creates the response with createResponse,
 * reads the whole stream into memory and logs it in test mode. It then pulls events through
 * parseDocument, which updates currentTag and calls the handle hooks. Subclasses fill their own
 * fields by overriding those hooks and share the response and currentTag fields, so one instance
 * handles one stream at a time.
 */
package com.sydator.happybuy.request.parser;

import android.text.TextUtils;

import com.sydator.happybuy.config.ServerConfig;
import com.sydator.happybuy.request.response.LotteryResponse;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.tech.base.util.CommonUtils;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * createResponse supplies the object to fill. By default, only the "result" and "resultDesc" tags
 * are read into it.
 */
public abstract class Parser {

	public static final String TAG = Parser.class.getName();
	/**
	 * Shared with the subclass hooks; parseStream replaces it at the start of every parse.
	 */
	public LotteryResponse response;

	/**
	 * Set on both start and end tags, so text after a closing tag is seen under that tag's name.
	 */
	public String currentTag;

	public abstract LotteryResponse createResponse();

	/**
	 * Walks the pull parser events until the end of the document.
	 * 
	 * @param parser
	 *            Parser already bound to the XML input.
	 */
	private LotteryResponse parseDocument(KXmlParser parser) {
		LotteryResponse response = null;
		try {
			while (true) {
				switch (parser.next()) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					handleStartTag(parser);
					break;
				case XmlPullParser.END_TAG:
					// Whitespace after </result> still arrives with currentTag "result", which is
					// why handleText skips blank result text.
					currentTag = parser.getName();
					handleEndTag(parser);
					break;
				case XmlPullParser.END_DOCUMENT:
					response = this.response;
					return response;
				case XmlPullParser.TEXT:
					handleText(parser);
					break;
				}
			}

		} catch (Exception e) {
			// A parse error still returns the partly filled response rather than null.
			LogUtils.debugWithThrowable(TAG, "failed to parser XML: " + e.getMessage(), e);
			response = this.response;
		}
		return response;
	}

	protected void handleStartTag(KXmlParser parser) {
	}

	protected void handleEndTag(KXmlParser parser) {

	}

	protected void handleText(KXmlParser parser) {
		if ("result".equals(currentTag)) {
			// trim removes the whitespace that surrounds values in indented XML.
			String str = parser.getText().trim();
			if (!TextUtils.isEmpty(str)) {
				// Blank result text keeps the earlier result. Non-numeric text throws, and parsing
				// stops with the partial response.
				response.setResult(Integer.parseInt(str));
			}
		} else if ("resultDesc".equals(currentTag)) {
			response.setResultDesc(parser.getText());
		}
	}

	public LotteryResponse parseStream(InputStream stream) {

		KXmlParser parser = null;
		// Created before reading, so a missing body can still report result -1005.
		response = createResponse();
		try {
			byte[] buffer = CommonUtils.readBytes(stream);

			if (ServerConfig.getInstance().isTestMode() && buffer != null) {
				LogUtils.debug(TAG, "from server : " + new String(buffer, 0, buffer.length, "utf-8"));
			}

			if (buffer != null) {

				ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
				// The bytes are decoded as UTF-8, whatever encoding the XML declaration names.
				InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");

				parser = new KXmlParser();
				parser.setInput(reader);

				response = parseDocument(parser);
				inputStream.close();
			} else {
				response.setResult(LotteryResponse.STATUS_DATA_NULL);
			}

		} catch (Exception e) {
			LogUtils.debugWithThrowable(TAG, "failed to parser XML: " + e.getMessage(), e);
			// Only failures while reading or setting up give null. Failures during parsing return
			// the partial response.
			return null;
		}
		return response;
	}

}

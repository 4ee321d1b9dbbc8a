/*
 * Parses the collect server's reply into a UseRightConfig whose enabled flag decides whether an
 * upload counts as accepted.
 */
package com.fentalix.controler.tools.datacollect;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the collect server's answer, {@code <result enabled="1"/>} when it accepts.
 */
final class ResponseParser {

	UseRightConfig parseResult(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "result");
		UseRightConfig config = new UseRightConfig(this);
		// True only for the exact string "1"; a missing attribute or any other value leaves it
		// false.
		config.enabled = "1".equals(parser.getAttributeValue(null, "enabled"));
		return config;
	}
}

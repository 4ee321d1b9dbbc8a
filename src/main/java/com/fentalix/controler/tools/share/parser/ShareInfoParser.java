package com.fentalix.controler.tools.share.parser;

import android.util.Xml;

import com.fentalix.controler.tools.model.ShareInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a bean file, {@code <bean title="…" subtitle="…"/>}; the subtitle (the icon name) is optional.
 */
public final class ShareInfoParser {

	/**
	 * A malformed file is reported as an IOException.
	 */
	public static ShareInfo parse(InputStream inputStream) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			parser.nextTag();
			// A root other than bean throws, and that comes out as an IOException.
			parser.require(XmlPullParser.START_TAG, null, "bean");
			ShareInfo info = new ShareInfo();
			info.setTitle(parser.getAttributeValue(null, "title"));
			// A missing subtitle gives null.
			info.setSubtitle(parser.getAttributeValue(null, "subtitle"));
			return info;
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			// The stream is closed on every path, including errors, so the caller must not use it
			// again.
			inputStream.close();
		}
	}
}

/*
 * Turns the server's XML lists into ScreenGroup, CommonResource and BgResource objects, and a
 * theme's description.xml into one CommonResource. Every parser walks start tags with nextTag, so
 * nesting is ignored and a matching tag anywhere counts. A parse or read error is printed and the
 * items built so far are returned. Theme and background entries also get their local paths from
 * ContentPaths, and a download state from whether the saved file exists.
 */
package com.fentalix.controler.tools.parser;

import android.content.Context;
import android.util.Xml;

import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentPaths;
import com.fentalix.screensaver.controler.content.ScreenGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Reads the server's group, theme and background lists and a theme's description.xml (what was read before an error). */
public final class ResourceParser {
	/** {@code <classes><class id name/></classes>} */
	public static ArrayList<ScreenGroup> parseGroups(InputStream in) {
		// Each class start tag adds one group; with no class tags, or an error before the first
		// one, the list is empty.
		ArrayList<ScreenGroup> groups = new ArrayList<ScreenGroup>();
		try {
			XmlPullParser parser = open(in);
			while (nextTag(parser)) {
				if ("class".equals(parser.getName())) {
					ScreenGroup group = new ScreenGroup();
					group.setTypeId(parser.getAttributeValue(null, "id"));
					group.setTypeName(parser.getAttributeValue(null, "name"));
					groups.add(group);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		return groups;
	}

	/** {@code <subs><sub id>...</sub></subs>}, each theme with its local paths and whether its zip is on disk. */
	public static ArrayList<CommonResource> parseResources(InputStream in, Context context) {
		// No id is passed, so each theme keeps the id from its own sub tag.
		ArrayList<CommonResource> resources = parseSubs(in, null);
		for (CommonResource resource : resources) {
			resource.setResourcePath(ContentPaths.getResourceZipPath(resource, context));
			resource.setResourceSmallPath(ContentPaths.getResourceSmallImagePath(resource, context));
			resource.setResourceBigPrePath(ContentPaths.getResourceBigImagePath(resource, context));
			// Runs after the paths are set because the check uses the zip path just stored; an
			// existing zip gives "downloaded", a missing one "undownloaded".
			resource.setResourceCanUse(new File(resource.getResourcePath()).exists() ? "downloaded" : "undownloaded");
		}
		return resources;
	}

	/** {@code <imgs><img name small big/></imgs>} with the local picture paths. */
	public static ArrayList<BgResource> parseBgResources(InputStream in, Context context) {
		ArrayList<BgResource> backgrounds = new ArrayList<BgResource>();
		try {
			XmlPullParser parser = open(in);
			while (nextTag(parser)) {
				if ("img".equals(parser.getName())) {
					BgResource background = new BgResource();
					background.setName(parser.getAttributeValue(null, "name"));
					background.setSmallPicture(parser.getAttributeValue(null, "small"));
					background.setBigPicture(parser.getAttributeValue(null, "big"));
					background.setSmallPicturePath(ContentPaths.getBackgroundImagePath(background, context));
					background.setBigPicturePath(ContentPaths.getBgFolderImagePath(background, context));
					// The state follows the big picture's local file, not the small one.
					background.setDownloadStatus(new File(background.getBigPicturePath()).exists() ? "downloaded" : "undownloaded");
					backgrounds.add(background);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		return backgrounds;
	}

	/** The {@code <sub>} that ResourceDownloadListener writes as description.xml, for the theme with that id. */
	public static CommonResource parseDescription(InputStream in, String id) {
		ArrayList<CommonResource> resources = parseSubs(in, id);
		// With no sub in the stream, or an error before the first one, a bare resource holding
		// only the given id comes back, so callers never get null.
		if (!resources.isEmpty())
			return resources.get(0);
		CommonResource resource = new CommonResource();
		resource.setResourceId(id);
		return resource;
	}

	/** Every {@code <sub>} with its fields; the id is the given one, or the sub's own when none is given. */
	private static ArrayList<CommonResource> parseSubs(InputStream in, String id) {
		ArrayList<CommonResource> resources = new ArrayList<CommonResource>();
		// The sub being filled; start tags before the first sub have no resource to go to and are
		// skipped.
		CommonResource resource = null;
		try {
			XmlPullParser parser = open(in);
			while (nextTag(parser)) {
				String tag = parser.getName();
				if ("sub".equals(tag)) {
					resource = new CommonResource();
					// A given id overrides every sub's own id, which ties the description file to
					// a known theme.
					resource.setResourceId(id != null ? id : parser.getAttributeValue(null, "id"));
					resources.add(resource);
				} else if (resource != null) {
					// Every later start tag, nested or not, belongs to the latest sub until the
					// next sub begins.
					readField(parser, tag, resource);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		return resources;
	}

	private static void readField(XmlPullParser parser, String tag, CommonResource resource) {
		// Unknown tags fall through every branch and are ignored; a known tag met twice keeps its
		// last value.
		if ("prjocet".equals(tag))
			resource.setResourceTitle(parser.getAttributeValue(null, "name"));
		else if ("author".equals(tag))
			resource.setResourceAuthor(parser.getAttributeValue(null, "authorname"));
		else if ("secretword".equals(tag))
			resource.setResourceName(parser.getAttributeValue(null, "key"));
		else if ("integral".equals(tag))
			resource.setPayPoint(intAttribute(parser, "paypoint"));
		else if ("version".equals(tag))
			resource.setVersion(parser.getAttributeValue(null, "workversion"));
		else if ("capacity".equals(tag))
			resource.setResourceSize(parser.getAttributeValue(null, "worksize"));
		else if ("lasttime".equals(tag))
			resource.setLastOperationTime(parser.getAttributeValue(null, "modification"));
		else if ("download".equals(tag))
			resource.setDownloadPoint(intAttribute(parser, "time"));
		else if ("websitetype".equals(tag))
			resource.setResourceType(parser.getAttributeValue(null, "resourcetype"));
		else if ("bgstyle".equals(tag))
			resource.setBgChangeStyle(intAttribute(parser, "stylechange"));
		else if ("picture".equals(tag)) {
			resource.setSmallPicture(parser.getAttributeValue(null, "small"));
			resource.setBigPicture(parser.getAttributeValue(null, "big"));
		} else if ("file".equals(tag))
			resource.setResource(parser.getAttributeValue(null, "url"));
	}

	/** The attribute as a number; 0 when it is missing or not a number. */
	private static int intAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (value == null)
			return 0;
		try {
			// Surrounding spaces are allowed, so " 12 " gives 12, while "12a" or an out-of-range
			// number gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static XmlPullParser open(InputStream in) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		return parser;
	}

	/** Moves to the next start tag; false at the end of the document. */
	private static boolean nextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
		int event;
		// Skips text, end tags and other events; the root element is returned like any other start
		// tag.
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG)
				return true;
		}
		return false;
	}
}

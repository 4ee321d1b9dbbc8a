package com.fentalix.screensaver.view.content.holder;

import android.content.Context;

import com.fentalix.controler.tools.parser.ResourceParser;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** Reads the themes already on disk, one folder each under the compress folder. */
public final class LocalResourceLoader {
	private LocalResourceLoader() {
	}

	/**
	 * Null names are skipped, and so is a folder whose description.xml cannot be read.
	 */
	public static ArrayList<CommonResource> loadResources(String[] dirs, Context context) {
		ArrayList<CommonResource> list = new ArrayList<CommonResource>();
		// With no folder list the result is an empty list, never null.
		if (dirs == null) {
			return list;
		}
		String root = ContentPaths.getCompressDir(context);
		for (String name : dirs) {
			if (name == null) {
				continue;
			}
			File dir = new File(root, name);
			CommonResource resource;
			try {
				// A missing or unreadable description.xml throws, and the folder is skipped, as it
				// is when the parse gives null.
				InputStream in = new FileInputStream(new File(dir, "description.xml"));
				try {
					resource = ResourceParser.parseDescription(in, name);
				} finally {
					// Closed even when parsing throws.
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			if (resource == null) {
				continue;
			}
			// <id>.zip of a download, live.zip of a built-in theme
			File zip = new File(ContentPaths.getResourceZipPath(resource, context));
			if (!zip.exists()) {
				zip = new File(dir, "live.zip");
			}
			// The path is set even when live.zip is missing as well.
			resource.setResourcePath(zip.getPath());
			String small = ContentPaths.getResourceSmallImagePath(resource, context);
			String big = ContentPaths.getResourceBigImagePath(resource, context);
			// Without a small image on disk the big path stands in, whether that file exists or
			// not.
			resource.setResourceSmallPath(new File(small).exists() ? small : big);
			resource.setResourceBigPrePath(big);
			// Every folder read is marked downloaded, including those using live.zip.
			resource.setResourceCanUse("downloaded");
			list.add(resource);
		}
		return list;
	}
}

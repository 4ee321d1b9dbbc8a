package com.fentalix.controler.tools.infor;

import android.content.Context;

import java.io.File;

/** File chores of the local theme folders. */
public final class InforCenter {
	/** Deletes the files of dir whose names end with suffix. */
	public static void deleteFilesBySuffix(Context context, String dir, String suffix) {
		// listFiles is null when dir is missing or is not a folder, and then nothing is deleted.
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(suffix))
				file.delete();
		}
	}
}

/*
 * Copies one file byte by byte to a destination path, taking the source either from the APK assets
 * or from the file system. Errors are printed and swallowed, so a caller cannot tell a failed copy
 * from a good one.
 */
package com.fentalix.screensaver.controler.apk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 复制文件；"assets/"开头的源文件从assets读取 */
public final class ApkHelper {
	public static void copyFile(Context context, String src, String dst) {
		File target = new File(dst);
		// Creates the destination's missing parent directories first, because FileOutputStream
		// does not create directories.
		target.getParentFile().mkdirs();
		// The seven characters of "assets/" are cut off, so "assets/themes/a.zip" opens
		// "themes/a.zip" from the asset manager; any other path is opened as a plain file.
		try (InputStream in = src.startsWith("assets/") ? context.getAssets().open(src.substring(7))
				: new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// An IOException from opening, reading or writing ends the copy here, and no exception
			// reaches the caller.
			e.printStackTrace();
		}
	}
}

/*
 * Empties the route directory, then extracts the package into it through ZipUtils when a zip path
 * is given.
 */
package com.fentalix.weather.weatherIf;

import android.content.Context;

import com.fentalix.controler.tools.system.ZipUtils;
import com.fentalix.screensaver.controler.content.BgResource;

import java.io.File;

/** 把主题包解压到路由目录（先清空原有内容） */
public final class ResourceUnpacker {
	public static void unpack(Context context, String zipPath, String routeDir, String destPath,
			BgResource bgResource) {
		clear(new File(routeDir));
		// 没找到主题包时路由目录保持为空，随后的校验会报错
		if (zipPath != null) {
			ZipUtils.unzip(zipPath, routeDir, destPath);
		}
	}

	/**
	 * Deletes depth first, so each folder is already empty when its own delete runs; the top
	 * directory itself is kept.
	 */
	private static void clear(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				clear(file);
				file.delete();
			}
		}
	}
}

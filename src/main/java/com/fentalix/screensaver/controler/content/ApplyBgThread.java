/*
 * Replaces the wallpaper image in the apply route's bg folder with the picture stored at
 * bgResource's big picture path. It deletes one old jpg, copies the new picture in as 1.jpg, and
 * broadcasts back_replaced on success or back_replace_err when the write fails or anything throws.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.system.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 在设置背景过程中对背景的替换
 */
final class ApplyBgThread extends Thread {
	private ContentManager2 owner;
	private final BgResource bgResource;
	
	ApplyBgThread(ContentManager2 owner, BgResource bgResource) {
		this.owner = owner;
		this.bgResource = bgResource;
	}
	
	public void run() {
		// Step 1: 删除原壁纸文件
		try {
			File bgDir = new File(ContentPaths
					.getApplyRouteDir(owner.appContext) + "/bg");
			String[] files = bgDir.list();
			// Only the first listed name ending in jpg is deleted, because of the break. If the bg
			// folder is missing, list() gives null, the loop throws, and the catch reports
			// back_replace_err.
			for (String fileName : files) {
				if (fileName.endsWith("jpg")) {
					File imageFile = new File(bgDir.getPath() + "/"
							+ fileName);
					imageFile.delete();
					break;
				}
			}

			// Step 2: 写入新资源文件
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(bgResource.getBigPicturePath()));
			if (!ZipUtils.writeStreamToFile(ContentPaths
					.getApplyRouteDir(owner.appContext) + "/bg",
					ContentPaths.getApplyRouteDir(owner.appContext)
							+ "/bg" + "/" + "1.jpg", bis)) {
				owner.sendBroadcast("back_replace_err", bgResource.getName(),
						"替换失败", owner.autoMode);
			} else {
				owner.sendBroadcast("back_replaced", bgResource.getName(), "替换结束",
						owner.autoMode);
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			owner.sendBroadcast("back_replace_err", bgResource.getName(), "替换失败",
					owner.autoMode);
		}
		
	}
}

/*
 * Scans the background folder for jpg wallpapers. Each one whose name also appears in the Bg
 * folder is added to ContentManager, marked downloaded. It then broadcasts
 * screensaver_local_bg_loaded; any exception is printed and ends the scan without that broadcast.
 */
package com.fentalix.screensaver.controler.content;

import java.io.File;

/**
 * 本地背景包开启扫描线程
 */
final class LocalBgScanThread extends Thread {
	private ContentManager2 owner;
	
	LocalBgScanThread(ContentManager2 owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			File dir = new File(ContentPaths.getBackgroundDir(owner.appContext));
			// 文件夹还没有时当作没有背景
			String[] pics = dir.exists() ? dir.list() : new String[0];
			for (String fileName : pics) {
				if (fileName.endsWith("jpg")) {
					BgResource localBg = new BgResource();
					localBg.setName(fileName.replace(".jpg", ""));
					// The big path points into the Bg folder and the small path into the
					// background folder, both <name>.jpg: sea.jpg gives Bg/sea.jpg and
					// background/sea.jpg.
					localBg.setBigPicturePath(ContentPaths
							.getBgFolderImagePath(localBg, owner.appContext));
					localBg.setSmallPicturePath(ContentPaths
							.getBackgroundImagePath(localBg, owner.appContext));
					File localBgDir = new File(ContentPaths
							.getBgFolder(owner.appContext));
					if (!localBgDir.exists()) {
						localBgDir.mkdirs();
					}
					String[] dirList = localBgDir.list();
					for (String localBgName : dirList) {
						if (localBg.getName().equals(localBgName.replace(".jpg", ""))) {
							localBg.setDownloadStatus("downloaded");
							ContentManager.getInstance(owner.appContext).addLocalBgResource(localBg);
						}
					}
				}
			}
			owner.sendBroadcast("screensaver_local_bg_loaded",
					null, "-7", owner.autoMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

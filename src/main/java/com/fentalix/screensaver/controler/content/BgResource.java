/*
 * Holds one wallpaper's fields as plain strings with no checks, and is Serializable so BundleStore
 * can save netBgResources into a Bundle.
 */
package com.fentalix.screensaver.controler.content;

import java.io.Serializable;

/** 一张背景壁纸：名称、小图和大图的地址与本地路径、下载状态 */
public class BgResource implements Serializable {
	/**
	 * name is the only key ResourceLists uses to skip duplicates. downloadStatus is free text that
	 * the setter does not check.
	 */
	private String name, smallPicture, bigPicture, smallPicturePath, bigPicturePath, downloadStatus;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSmallPicture() { return smallPicture; }
	public void setSmallPicture(String smallPicture) { this.smallPicture = smallPicture; }
	public String getBigPicture() { return bigPicture; }
	public void setBigPicture(String bigPicture) { this.bigPicture = bigPicture; }
	public String getSmallPicturePath() { return smallPicturePath; }
	public void setSmallPicturePath(String smallPicturePath) { this.smallPicturePath = smallPicturePath; }
	public String getBigPicturePath() { return bigPicturePath; }
	public void setBigPicturePath(String bigPicturePath) { this.bigPicturePath = bigPicturePath; }
	public String getDownloadStatus() { return downloadStatus; }
	public void setDownloadStatus(String downloadStatus) { this.downloadStatus = downloadStatus; }
}

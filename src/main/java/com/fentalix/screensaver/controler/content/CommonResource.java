/*
 * Carries one lock-screen theme as a plain serializable bean with no logic and no checks in its
 * setters. ResourceLists keeps one instance per resourceId and copies the download state and
 * missing paths onto it, so every list that shows a theme holds that same object. Being
 * Serializable lets BundleStore save the lists into a Bundle.
 */
package com.fentalix.screensaver.controler.content;

import java.io.Serializable;

/** 一个锁屏主题的信息：服务器描述、本地路径和下载状态 */
public class CommonResource implements Serializable {
	/**
	 * resourceId is the key for the shared cache and the duplicate check in ResourceLists, which
	 * calls equals on it, so a theme passed there needs a non-null id.
	 */
	private String resourceId, resourceType, resourceTitle, resourceAuthor, resourceName, version;
	/**
	 * ResourceLists fills resource on the cached instance from a later copy when the cached one
	 * has none.
	 */
	private String resourceSize, lastOperationTime, smallPicture, bigPicture, resource;
	/**
	 * resourceBigPrePath is filled the same way as resource when the first cached copy lacks it.
	 */
	private String resourcePath, resourceSmallPath, resourceBigPrePath;
	// "downloaded" / "downloading" / "undownloaded"
	private String resourceCanUse;
	/**
	 * The int fields start at 0. The setters take any value, so no range for progress or the point
	 * prices is enforced here.
	 */
	private int payPoint, downloadPoint, bgChangeStyle, progress;
	/**
	 * Read through isIsAssets, whose name repeats the field name as it stands.
	 */
	private boolean isAssets;

	public String getResourceId() { return resourceId; }
	public void setResourceId(String resourceId) { this.resourceId = resourceId; }
	public String getResourceType() { return resourceType; }
	public void setResourceType(String resourceType) { this.resourceType = resourceType; }
	public String getResourceTitle() { return resourceTitle; }
	public void setResourceTitle(String resourceTitle) { this.resourceTitle = resourceTitle; }
	public String getResourceAuthor() { return resourceAuthor; }
	public void setResourceAuthor(String resourceAuthor) { this.resourceAuthor = resourceAuthor; }
	public String getResourceName() { return resourceName; }
	public void setResourceName(String resourceName) { this.resourceName = resourceName; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getResourceSize() { return resourceSize; }
	public void setResourceSize(String resourceSize) { this.resourceSize = resourceSize; }
	public String getLastOperationTime() { return lastOperationTime; }
	public void setLastOperationTime(String lastOperationTime) { this.lastOperationTime = lastOperationTime; }
	public String getSmallPicture() { return smallPicture; }
	public void setSmallPicture(String smallPicture) { this.smallPicture = smallPicture; }
	public String getBigPicture() { return bigPicture; }
	public void setBigPicture(String bigPicture) { this.bigPicture = bigPicture; }
	public String getResource() { return resource; }
	public void setResource(String resource) { this.resource = resource; }
	public String getResourcePath() { return resourcePath; }
	public void setResourcePath(String resourcePath) { this.resourcePath = resourcePath; }
	public String getResourceSmallPath() { return resourceSmallPath; }
	public void setResourceSmallPath(String resourceSmallPath) { this.resourceSmallPath = resourceSmallPath; }
	public String getResourceBigPrePath() { return resourceBigPrePath; }
	public void setResourceBigPrePath(String resourceBigPrePath) { this.resourceBigPrePath = resourceBigPrePath; }
	public String getResourceCanUse() { return resourceCanUse; }
	/**
	 * Any string is accepted. ResourceLists compares it against exactly "downloaded" and
	 * "downloading", so other spellings are never treated as those states.
	 */
	public void setResourceCanUse(String resourceCanUse) { this.resourceCanUse = resourceCanUse; }
	public int getPayPoint() { return payPoint; }
	public void setPayPoint(int payPoint) { this.payPoint = payPoint; }
	public int getDownloadPoint() { return downloadPoint; }
	public void setDownloadPoint(int downloadPoint) { this.downloadPoint = downloadPoint; }
	public int getBgChangeStyle() { return bgChangeStyle; }
	public void setBgChangeStyle(int bgChangeStyle) { this.bgChangeStyle = bgChangeStyle; }
	public int getProgress() { return progress; }
	public void setProgress(int progress) { this.progress = progress; }
	public boolean isIsAssets() { return isAssets; }
	public void setIsAssets(boolean isAssets) { this.isAssets = isAssets; }
}

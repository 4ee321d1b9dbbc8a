package com.fentalix.controler.tools.model;

import android.graphics.Bitmap;

/**
 * What is shared: the title, the icon name from the bean file, the bean folder and the icon.
 */
public final class ShareInfo {
	private String title;
	/**
	 * This holds the icon name from the bean file.
	 */
	private String subtitle;
	private String localPath;
	/**
	 * This may be null, and then ShareManager shares the title as text only.
	 */
	private Bitmap icon;

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getSubtitle(){
		return subtitle;
	}

	public void setSubtitle(String subtitle){
		this.subtitle = subtitle;
	}

	public void setLocalPath(String localPath){
		this.localPath = localPath;
	}

	public Bitmap getIcon(){
		return icon;
	}

	public void setIcon(Bitmap icon){
		this.icon = icon;
	}
}

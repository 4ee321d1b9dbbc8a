package com.fentalix.controler.tools.download;

/** One GET for DownloadCenter: the url, where to save it (or null to hand the body over) and the caller's data. */
public class DownloadTask {
	public Object data;
	public Object tag;
	public String url;
	public String savePath;
	public boolean useCache;
	/**
	 * A higher value runs first; equal values keep their arrival order.
	 */
	public int priority;
}

package com.fentalix.controler.tools.net;

/** A GET for RequestManager; a disabled request is not sent. */
public class Request {
	public Object tag;
	/**
	 * When this is false, submit drops the request without calling any listener.
	 */
	public boolean enabled;
	public String url;
	public int priority;
	public String type;
}

/*
 * Plain holder for one help entry's title and message text, filled by
 * ResourceLoader.parseHelpItems; both stay null until set.
 */
package com.fentalix.controler.tools.resource;

public final class HelpItem {
	private String title;
	private String message;
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getMessage() {
		return message;
	}
	public final void setMessage(String message) {
		this.message = message;
	}
}

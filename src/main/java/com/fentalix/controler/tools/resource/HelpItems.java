/*
 * Wraps the list of HelpItem objects built by ResourceLoader.parseHelpItems; the list stays null
 * until set.
 */
package com.fentalix.controler.tools.resource;

import java.util.List;

public final class HelpItems {
	private List items;

	public final List getItems() {
		return items;
	}

	public final void setItems(List items) {
		this.items = items;
	}
	
}

/*
 * Adds one theme to the manager's newestResources list through ResourceLists.addOnce, sharing the
 * per-id instance and skipping ids already listed.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把最新列表（"-4"）的一个主题加入newestResources */
final class NewestNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	NewestNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager, manager.newestResources, resource);
	}
}

/*
 * Adds one theme to the manager's hottestResources list through ResourceLists.addOnce, sharing the
 * per-id instance and skipping duplicates.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把最热列表（"-3"）的一个主题加入hottestResources */
final class HottestNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	HottestNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager, manager.hottestResources, resource);
	}
}

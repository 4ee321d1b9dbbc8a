/*
 * Adds one downloaded theme to the manager's localResources list through ResourceLists.addOnce,
 * which also carries its "downloaded" state to the shared instance.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把一个本地已下载的主题加入localResources */
final class LocalNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	LocalNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager, manager.localResources, resource);
	}
}

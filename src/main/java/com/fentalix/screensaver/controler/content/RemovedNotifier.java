package com.fentalix.screensaver.controler.content;

/** 在主线程把一个本地已下载的主题加入activeResources */
final class RemovedNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	RemovedNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager, manager.activeResources, resource);
	}
}

package com.fentalix.screensaver.controler.content;

/** 在主线程把最新列表（"-4"）的一个主题加入recommendedResources */
final class UpdatedNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	UpdatedNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager, manager.recommendedResources, resource);
	}
}
